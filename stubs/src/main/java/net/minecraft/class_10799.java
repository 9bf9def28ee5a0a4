// Stand-in for Minecraft's RenderPipelines (class_10799): the two GUI pipelines that DrawContext is handed.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_10799 {
    /** GUI_TEXTURED */
    public static final RenderPipeline field_56883 = new RenderPipeline();
    /** GUI_INVERT */
    public static final RenderPipeline field_61068 = new RenderPipeline();
}
