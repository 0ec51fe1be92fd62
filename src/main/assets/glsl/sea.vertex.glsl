uniform mat4 modelViewProjectionMatrix;
uniform float wave;

attribute vec4 position;
attribute vec2 texture0;

varying vec2 texCoord;
varying float depth;

void main() {
    texCoord = texture0;
    // 0 at the lowest wave point, growing towards the crests
    depth = position.y - wave;
    gl_Position = modelViewProjectionMatrix * position;
}
