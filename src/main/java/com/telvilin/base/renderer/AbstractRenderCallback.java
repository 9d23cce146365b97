/*
 * Joins the JSF Renderer base class with the RenderCallback interface, adding nothing.
 */
package com.telvilin.base.renderer;

import javax.faces.render.Renderer;

public abstract class AbstractRenderCallback extends Renderer implements RenderCallback {
}
