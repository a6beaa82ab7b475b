#version 150

uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform float FrostOnly;
uniform float Progress;
uniform float Style;
uniform vec3 FxColor;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    vec4 color = texture(Sampler0, texCoord0) * vertexColor * ColorModulator;
    color.rgb = mix(color.rgb, FxColor, clamp(max(FrostOnly * 0.6, Progress) * (0.8 + 0.05 * Style), 0.0, 1.0));
    color.a *= mix(1.0 - Progress, 1.0, FrostOnly);
    if (color.a < 0.004) discard;
    fragColor = color;
}
