// Orbit particles: aUserAttrib is the particle's alpha.
uniform mat4 uMVPMatrix;
attribute vec4 aPosition;
attribute vec2 aTexCoord;
attribute float aUserAttrib;
varying vec2 vTexCoord;
varying float vAlpha;

void main() {
    vTexCoord = aTexCoord;
    vAlpha = aUserAttrib;
    gl_Position = uMVPMatrix * aPosition;
}
