// Shortcut square and icon. The plane has no texture coordinates: its corners' signs give them.
uniform mat4 uMVPMatrix;
attribute vec4 aPosition;
varying vec2 vTexCoord;

void main() {
    vTexCoord = vec2(sign(aPosition.x), -sign(aPosition.y)) * 0.5 + 0.5;
    gl_Position = uMVPMatrix * aPosition;
}
