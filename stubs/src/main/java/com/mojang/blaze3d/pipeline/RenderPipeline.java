// Stand-in for Minecraft's RenderPipeline (com.mojang.blaze3d.pipeline, not renamed by intermediary): a plain handle here.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
}
