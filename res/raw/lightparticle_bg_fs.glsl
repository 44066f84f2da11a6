// The lock screen image with a ring of light of radius uRadius and width uBandwith around
// uDownPos, tinted and faded by uAlpha.
precision mediump float;
uniform sampler2D uTexture;
uniform vec2 uDownPos;
uniform float uRadius;
uniform float uBandwith;
uniform vec3 uTint;
uniform float uAlpha;
varying vec2 vPosition;
varying vec2 vTexCoord;

void main() {
    float d = distance(vPosition, uDownPos);
    float ring = 1.0 - smoothstep(0.0, max(uBandwith, 0.001), abs(d - uRadius));
    float inside = 1.0 - step(uRadius, d);
    vec4 image = texture2D(uTexture, vTexCoord);
    vec3 light = clamp(image.rgb * uTint + ring * 0.5 * uTint, 0.0, 1.0);
    float a = max(image.a, max(ring, inside * 0.25));
    gl_FragColor = vec4(light * a, a) * uAlpha;
}
