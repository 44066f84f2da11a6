// Star particles: aUserAttrib is the particle's alpha and rotation; the texture turns about the
// quad's centre.
uniform mat4 uMVPMatrix;
attribute vec4 aPosition;
attribute vec2 aTexCoord;
attribute vec2 aUserAttrib;
varying vec2 vTexCoord;
varying float vAlpha;

void main() {
    float c = cos(aUserAttrib.y);
    float s = sin(aUserAttrib.y);
    vec2 t = aTexCoord - 0.5;
    vTexCoord = vec2(c * t.x - s * t.y, s * t.x + c * t.y) + 0.5;
    vAlpha = aUserAttrib.x;
    gl_Position = uMVPMatrix * aPosition;
}
