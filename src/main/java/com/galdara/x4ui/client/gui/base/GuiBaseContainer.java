/*
 * Base for inventory-container screens that host a panel of custom components on top of the
 * inherited slot handling. Each frame it stores the elapsed time in GuiBaseScreen's shared delta,
 * ticks the panel, advances the opening zoom and global tweens, draws inside a scaled matrix, and
 * finishes with tooltips. Mouse events reach the inherited handler before the panel; keys reach
 * the panel first. Subclasses build their components in initComponents, which runs after the panel
 * is created.
 */
package com.galdara.x4ui.client.gui.base;

import com.galdara.x4ui.client.gui.animation.GuiAnimator;
import com.galdara.x4ui.client.gui.component.GuiComponent;
import com.galdara.x4ui.client.gui.component.GuiPanel;
import com.galdara.x4ui.client.gui.utils.ITheme;
import com.galdara.x4ui.common.sync.IGuiActionSender;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.inventory.Container;

import org.lwjgl.input.Mouse;

public abstract class GuiBaseContainer extends GuiContainer {
	protected GuiPanel rootPanel;
	/**
	 * Runs from 0 to 1 in fixed steps per rendered frame, not per second, and drives the opening
	 * zoom.
	 */
	protected float animationProgress = 0.0f;
	protected boolean isAnimating = true;
	/**
	 * Seven frames reach 1: six steps give 0.9, and the seventh gives 1.05, which is clamped.
	 */
	protected static final float ANIMATION_SPEED = 0.15f;

	protected IGuiActionSender actionSender;
	private long lastRenderTime = 0;

	public void setActionSender(IGuiActionSender actionSender) {
		this.actionSender = actionSender;
	}

	public void setTheme(ITheme theme) {
		if (rootPanel != null) {
			rootPanel.setTheme(theme);
		}
	}

	public GuiBaseContainer(Container inventorySlotsIn) {
		super(inventorySlotsIn);
	}

	@Override
	public void func_73866_w_() {
		super.func_73866_w_();
		// Writes into GuiBaseScreen's static field, which is shared by all screens and containers.
		GuiBaseScreen.currentScaleFactor = new ScaledResolution(this.field_146297_k).func_78325_e();
		// Each time this runs, a new panel covering the whole screen replaces the old one, so
		// components from an earlier init are dropped.
		this.rootPanel = new GuiPanel(0, 0, this.field_146294_l, this.field_146295_m);
		// Cleared so that areas from an earlier init do not remain alongside the new ones.
		jeiRecipeAreas.clear();
		initComponents();
	}

	protected abstract void initComponents();

	public int getGuiLeft() {
		return this.field_147003_i;
	}

	public int getGuiTop() {
		return this.field_147009_r;
	}

	/**
	 * Left empty so the inherited call to this hook draws nothing; the render method calls the
	 * superclass version itself, before the zoom.
	 */
	@Override
	public void func_146276_q_() {
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		long currentTime = System.currentTimeMillis();
		// Skipped on the first frame, which leaves whatever delta the previous screen stored. A
		// 250 ms gap is clamped to 0.1 s.
		if (lastRenderTime != 0) {
			GuiBaseScreen.deltaTime = Math.max(0.0f, Math.min(0.1f, (currentTime - lastRenderTime) / 1000.0f));
		}
		lastRenderTime = currentTime;
		if (this.rootPanel != null) {
			this.rootPanel.tick(GuiBaseScreen.deltaTime);
		}
		updateAnimation();
		GuiAnimator.update();

		super.func_146276_q_();

		GlStateManager.func_179094_E();
		// Zooms around the screen centre by translating to the centre, scaling, and translating
		// back. The first frame already has progress 0.15, which gives scale 0.915.
		if (animationProgress < 1.0f) {
			float scale = 0.9f + 0.1f * animationProgress;
			GlStateManager.func_179109_b(this.field_146294_l / 2f, this.field_146295_m / 2f, 0);
			GlStateManager.func_179152_a(scale, scale, 1.0f);
			GlStateManager.func_179109_b(-this.field_146294_l / 2f, -this.field_146295_m / 2f, 0);
		}

		// The inherited render draws the slots and calls the background-layer hook below, so the
		// panel is drawn inside the zoom.
		super.func_73863_a(mouseX, mouseY, partialTicks);
		// Pops the matrix before the following call and the tooltips, so those are drawn unscaled.
		GlStateManager.func_179121_F();

		func_191948_b(mouseX, mouseY);

		if (this.rootPanel != null) {
			// Walks up from the hovered component to the nearest one that has tooltip text or a
			// tooltip component. A component wins over text, and text is split on newlines, so two
			// lines of text give two tooltip rows.
			GuiComponent tooltipSource = this.rootPanel.getHoveredComponent(mouseX, mouseY);
			while (tooltipSource != null) {
				if (tooltipSource.getTooltipText() != null || tooltipSource.getTooltipComponent() != null) {
					break;
				}
				tooltipSource = tooltipSource.getParent();
			}

			if (tooltipSource != null) {
				if (tooltipSource.getTooltipComponent() != null) {
					this.rootPanel.getTheme().drawTooltipComponent(tooltipSource.getTooltipComponent(), mouseX, mouseY,
							this.field_146294_l, this.field_146295_m);
				} else if (tooltipSource.getTooltipText() != null) {
					this.rootPanel.getTheme().drawTooltip(Arrays.asList(tooltipSource.getTooltipText().split("\n")),
							mouseX, mouseY, this.field_146294_l, this.field_146295_m);
				}
			}
		}
	}

	/**
	 * Rectangles that subclasses fill; the getter hands out this live list, not a copy.
	 */
	protected final List<Rectangle> jeiRecipeAreas = new ArrayList<>();

	public List<Rectangle> getJeiRecipeAreas() {
		return jeiRecipeAreas;
	}

	@Override
	protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
		// Null until init has run, so nothing is drawn before then.
		if (this.rootPanel != null) {
			this.rootPanel.render(mouseX, mouseY, partialTicks);
		}
	}

	@Override
	protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
		// Inherited slot and button handling runs before the panel sees the click.
		super.func_73864_a(mouseX, mouseY, mouseButton);

		if (this.rootPanel != null) {
			this.rootPanel.onMouseClick(mouseX, mouseY, mouseButton);
		}
	}

	@Override
	protected void func_146286_b(int mouseX, int mouseY, int state) {
		super.func_146286_b(mouseX, mouseY, state);

		if (this.rootPanel != null) {
			this.rootPanel.onMouseRelease(mouseX, mouseY, state);
		}
	}

	@Override
	protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {
		super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);

		if (this.rootPanel != null) {
			this.rootPanel.onMouseDrag(mouseX, mouseY, clickedMouseButton, timeSinceLastClick);
		}
	}

	@Override
	protected void func_73869_a(char typedChar, int keyCode) throws IOException {
		if (this.rootPanel != null) {
			// The panel sees keys first, and a key it consumes never reaches the inherited key
			// handling.
			if (this.rootPanel.onKeyPress(typedChar, keyCode)) {
				return;
			}
		}
		super.func_73869_a(typedChar, keyCode);
	}

	@Override
	public void func_146274_d() throws IOException {
		super.func_146274_d();

		int wheel = Mouse.getEventDWheel();
		if (this.rootPanel != null) {
			if (wheel != 0) {
				// Converts raw LWJGL positions to screen units and flips Y, because LWJGL counts
				// from the bottom. For example, with width 480 on a 1920-pixel display, x 960 maps
				// to 240.
				int mouseX = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
				int mouseY = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;

				// A consumed scroll skips the panel's general mouse handling for this event.
				if (this.rootPanel.onMouseScroll(mouseX, mouseY, wheel)) {
					return;
				}
			}
			this.rootPanel.handleMouseInput();
		}
	}

	@Override
	public void func_146281_b() {
		super.func_146281_b();

		if (this.rootPanel != null) {
			// Calls destroy on the panel when the screen closes; a later init builds a new panel.
			this.rootPanel.destroy();
		}
	}

	protected void updateAnimation() {
		if (isAnimating) {
			animationProgress += ANIMATION_SPEED;
			if (animationProgress >= 1.0f) {
				animationProgress = 1.0f;
				isAnimating = false;
			}
		}
	}

	/**
	 * Does nothing before init, because the panel does not exist yet.
	 */
	protected void addComponent(GuiComponent component) {
		if (this.rootPanel != null) {
			this.rootPanel.addChild(component);
		}
	}
}
