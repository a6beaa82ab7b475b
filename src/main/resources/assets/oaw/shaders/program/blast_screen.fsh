#version 150

uniform sampler2D DiffuseSampler;
uniform float BlastProgress;
uniform float Singularity;
uniform float Proximity;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec4 color = texture(DiffuseSampler, texCoord);
    float flash = (1.0 - BlastProgress) * (0.3 + 0.7 * Proximity) * 0.5;
    vec3 tint = mix(vec3(1.0, 0.95, 0.8), vec3(0.45, 0.3, 1.0), Singularity);
    fragColor = vec4(mix(color.rgb, tint, flash), 1.0);
}
