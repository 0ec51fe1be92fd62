precision mediump float;

uniform sampler2D textureUnit0;
uniform float ambientlight;

varying vec2 texCoord;
varying float depth;

void main() {
    vec4 color = texture2D(textureUnit0, texCoord);
    float light = clamp(0.3 + 0.7 * ambientlight - 0.02 * depth, 0.0, 1.0);
    gl_FragColor = vec4(color.rgb * light, color.a);
}
