/*
 * Base for plain screens that host a component panel, with hooks for a custom background and
 * title. Each frame it updates the static delta time shared with GuiBaseContainer, advances the
 * opening progress and global tweens, draws the background, title and panel, then the inherited
 * controls, and finally tooltips. Mouse events reach the inherited handler before the panel, while
 * keys reach the panel first. closeScreen shows the screen that was passed to the constructor.
 */
package com.galdara.x4ui.client.gui.base;

import com.galdara.x4ui.client.gui.animation.GuiAnimator;
import com.galdara.x4ui.client.gui.component.GuiComponent;
import com.galdara.x4ui.client.gui.component.GuiPanel;
import com.galdara.x4ui.client.gui.utils.ITheme;
import com.galdara.x4ui.common.sync.IGuiActionSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.input.Mouse;

/**
 * <p>
 * The base class for all custom GUI screens in X4UI.
 * Manages a root panel of components, forwards input to it and draws tooltips.
 * </p>
 */
public abstract class GuiBaseScreen extends GuiScreen {

	protected final GuiScreen parentScreen;
	protected final String title;
	protected GuiPanel rootPanel;

	// Animation variables
	protected float animationProgress = 0.0f;
	/**
	 * Progress gains 0.15 per rendered frame and stops at 1 on the seventh frame; the speed
	 * depends on frame rate, not elapsed time.
	 */
	protected boolean isAnimating = true;
	protected static final float ANIMATION_SPEED = 0.15f;

	protected IGuiActionSender actionSender;

	public void setActionSender(IGuiActionSender actionSender) {
		this.actionSender = actionSender;
	}

	public void setTheme(ITheme theme) {
		if (this.rootPanel != null) {
			this.rootPanel.setTheme(theme);
		}
	}

	/**
	 * Mirrors only add and clear into the panel; other list methods, such as remove, change only
	 * this list. Items added before init stay here but never reach the panel.
	 */
	@Deprecated
	protected List<GuiComponent> components = new ArrayList<GuiComponent>() {
		@Override
		public void clear() {
			super.clear();
			if (rootPanel != null)
				rootPanel.clearChildren();
		}

		@Override
		public boolean add(GuiComponent e) {
			boolean r = super.add(e);
			if (rootPanel != null)
				rootPanel.addChild(e);
			return r;
		}
	};

	public GuiBaseScreen(GuiScreen parent, String title) {
		this.parentScreen = parent;
		this.title = title;
	}

	/**
	 * Static, so every screen and container shares one scale factor and one delta, and whichever
	 * writes last wins.
	 */
	public static int currentScaleFactor = 1;
	public static float deltaTime = 0.0f;
	/**
	 * Zero means this screen has not drawn a frame yet.
	 */
	private long lastRenderTime = 0;

	@Override
	public void func_73866_w_() {
		super.func_73866_w_();
		currentScaleFactor = new ScaledResolution(this.field_146297_k).func_78325_e();
		// Each init replaces the panel, so components must be added again in initComponents.
		this.rootPanel = new GuiPanel(0, 0, this.field_146294_l, this.field_146295_m);

		initComponents();
	}

	/**
	 * Subclasses should override this method to initialize their specific components.
	 */
	protected abstract void initComponents();

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		long currentTime = System.currentTimeMillis();
		// The first frame keeps the previous screen's delta. Gaps are clamped to between 0 and 0.1
		// s, so a 300 ms stall counts as 0.1.
		if (lastRenderTime != 0) {
			deltaTime = (currentTime - lastRenderTime) / 1000.0f;
			if (deltaTime > 0.1f)
				deltaTime = 0.1f;
			if (deltaTime < 0.0f)
				deltaTime = 0.0f;
		}
		lastRenderTime = currentTime;

		updateAnimation();
		GuiAnimator.update();
		// The background and title are drawn first so the panel draws over them.
		drawBackground(mouseX, mouseY, partialTicks);
		drawTitle();

		// Update components
		if (rootPanel != null) {
			// Ticking just before rendering lets the panel draw state already advanced by this
			// frame's delta.
			rootPanel.tick(deltaTime);
			rootPanel.render(mouseX, mouseY, partialTicks);
		}

		super.func_73863_a(mouseX, mouseY, partialTicks); // Renders buttons and other MC controls

		// Tooltips are drawn last, on top of everything. The lookup walks up from the hovered
		// component to the first ancestor with a tooltip, prefers a tooltip component over text,
		// and splits text into lines at newlines.
		if (this.rootPanel != null) {
			GuiComponent tooltipSource = this.rootPanel.getHoveredComponent(mouseX, mouseY);
			while (tooltipSource != null) {
				if (tooltipSource.getTooltipText() != null || tooltipSource.getTooltipComponent() != null) {
					break;
				}
				tooltipSource = tooltipSource.getParent();
			}

			if (tooltipSource != null) {
				if (tooltipSource.getTooltipComponent() != null) {
					this.rootPanel.getTheme().drawTooltipComponent(tooltipSource.getTooltipComponent(), mouseX,
							mouseY, this.field_146294_l, this.field_146295_m);
				} else if (tooltipSource.getTooltipText() != null) {
					this.rootPanel.getTheme().drawTooltip(Arrays.asList(tooltipSource.getTooltipText().split("\n")),
							mouseX, mouseY, this.field_146294_l, this.field_146295_m);
				}
			}
		}
	}

	@Override
	protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
		// Inherited button handling runs before the panel sees the click.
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
		// The panel gets keys first, and a key it consumes is not passed to the inherited handler.
		if (this.rootPanel != null) {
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
				// Raw coordinates are scaled into screen units with Y flipped. For example, with
				// height 270 on a 1080-pixel display, event y 1079 gives 270 - 269 - 1 = 0.
				int mouseX = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
				int mouseY = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d
						- 1;
				// A handled scroll returns before the panel's general mouse handling runs.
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
		// Calls destroy on the panel when the screen closes.
		if (this.rootPanel != null) {
			this.rootPanel.destroy();
		}
	}

	/**
	 * Shows the parent screen passed to the constructor instead of just dismissing this one.
	 */
	public void closeScreen() {
		this.field_146297_k.func_147108_a(parentScreen);
	}

	/**
	 * Sobrescribe el método para dibujar el título.
	 */
	protected void drawTitle() {
	}

	/**
	 * Sobrescribe el método para dibujar tu fondo personalizado.
	 * Usa el 'width' y 'height' de la pantalla.
	 *
	 * @param mouseX      Posición X del ratón.
	 * @param mouseY      Posición Y del ratón.
	 * @param partialTicks Ticks parciales.
	 */
	protected void drawBackground(int mouseX, int mouseY, float partialTicks) {
		// Por defecto no hace nada si no se sobrescribe.
	}

	/**
	 * Frame-based, not time-based, so higher frame rates finish the opening sooner.
	 */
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
	 * Both adding and removing do nothing before init has created the panel.
	 */
	protected void addComponent(GuiComponent component) {
		if (this.rootPanel != null) {
			this.rootPanel.addChild(component);
		}
	}

	protected void removeComponent(GuiComponent component) {
		if (this.rootPanel != null) {
			this.rootPanel.removeChild(component);
		}
	}
}
