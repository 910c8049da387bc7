/*
 * Builds one horizontal panel of three columns. The left column holds a markdown intro, a button
 * with a toggle, an int slider whose State drives a label, a text input and a dropdown. The middle
 * column holds a 1000-row virtual list and a button that opens ExampleContainerScreen. The right
 * column gets a video only when ExampleMod.media has one entry or more, and an audio player with
 * its button only when it has two or more. An http video is not set directly: each draw asks
 * RemoteResourceManager for a cached path and starts playback once a path comes back. Closing the
 * screen stops both players.
 */
package com.galdara.x4ui.example;

import com.galdara.x4ui.api.client.resource.RemoteResourceManager;
import com.galdara.x4ui.client.gui.base.GuiBaseScreen;
import com.galdara.x4ui.client.gui.component.GuiAudio;
import com.galdara.x4ui.client.gui.component.GuiComponent;
import com.galdara.x4ui.client.gui.component.GuiLabel;
import com.galdara.x4ui.client.gui.component.GuiMarkdown;
import com.galdara.x4ui.client.gui.component.GuiPanel;
import com.galdara.x4ui.client.gui.component.GuiTextInput;
import com.galdara.x4ui.client.gui.component.GuiToggle;
import com.galdara.x4ui.client.gui.component.GuiVideo;
import com.galdara.x4ui.client.gui.component.GuiVirtualList;
import com.galdara.x4ui.client.gui.component.layout.FlexDirection;
import com.galdara.x4ui.client.gui.utils.GuiBuilder;
import com.galdara.x4ui.common.State;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiScreen;

/**
 * The example's main screen: one of each of the toolkit's components, in a flex layout.
 */
public class ExampleScreen extends GuiBaseScreen {

	private static final String INTRO = "# X4UI Example\n"
			+ "A GUI toolkit for **Forge** mods:\n"
			+ "- flex layout, widgets and _media_\n"
			+ "- [Open the docs](https://example.com/x4ui)";

	private GuiVideo video;
	private GuiAudio audio;
	/**
	 * Non-null only while a remote video waits for its cached copy.
	 */
	private String pendingVideoUrl;
	/**
	 * What the audio button last asked for, not what the player reports; it starts false, so the
	 * first click plays.
	 */
	private boolean audioPlaying;

	public ExampleScreen(GuiScreen parent) {
		super(parent, "X4UI Example");
	}

	@Override
	protected void initComponents() {
		GuiMarkdown intro = GuiBuilder.createMarkdown("")
				.onLinkClicked(link -> System.out.println("[Example] Link clicked: " + link)).build();
		intro.setWidth(190);
		intro.setText(INTRO);

		GuiToggle toggle = new GuiToggle(0, 0, 90, 16, "Toggle", false,
				on -> System.out.println("[Example] Toggle: " + (on ? "on" : "off")));

		// Shared by the slider and amountLabel; the label's text follows each value set.
		State<Integer> amount = new State<>(50);
		GuiLabel amountLabel = GuiBuilder.createLabel("").build();
		amountLabel.bindState(amount, value -> amountLabel.setText("Amount: " + value));

		GuiTextInput input = GuiBuilder.createTextInput().size(150, 16).placeholder("Type, then Enter").build();
		input.onEnter(() -> System.out.println("[Example] Text entered: " + input.getText()));

		State<String> colour = new State<>("Red");
		colour.addListener(choice -> System.out.println("[Example] Dropdown: " + choice));

		// Each row's label counts from 1, so item 0 reads "Row 1".
		GuiVirtualList<Integer> list = new GuiVirtualList<>(0, 0, 110, 120, 12,
				i -> new GuiLabel(4, 0, "Row " + (i + 1), 0xFFE0E0E6));
		// Items 0 to 999, shown as "Row 1" to "Row 1000".
		list.setItems(IntStream.range(0, 1000).boxed().collect(Collectors.toList()));

		// Its width of 190 matches the width given to the intro.
		GuiPanel left = column(190)
				.withChild(intro)
				.withChild(row(16, GuiBuilder.createButton("Click me").size(80, 16)
						.tooltip("Prints a message\nto the console")
						.onClick(() -> System.out.println("[Example] Button clicked")).build(), toggle))
				.withChild(row(10, GuiBuilder.createSliderInt(amount, 0, 100, 5).size(100, 10).build(), amountLabel))
				.withChild(input)
				.withChild(GuiBuilder.createDropdown(colour, Arrays.asList("Red", "Green", "Blue")).size(100, 15).build())
				.build();

		// The Container button passes this screen as the parent, so Escape there comes back here.
		GuiPanel middle = column(110)
				.withChild(list)
				.withChild(GuiBuilder.createButton("Container").size(110, 16)
						.onClick(() -> field_146297_k.func_147108_a(new ExampleContainerScreen(this))).build())
				.build();

		GuiBuilder<GuiPanel> right = column(100);
		String[] media = ExampleMod.media;
		if (media.length > 0) {
			video = new GuiVideo(0, 0, 96, 72);
			video.setTooltip("Click: play / pause");
			// Any entry that starts with "http" counts as remote. It waits for the cache in
			// func_73863_a. A local path is set at once but not played here.
			if (media[0].startsWith("http")) {
				pendingVideoUrl = media[0];
			} else {
				video.setVideoUrl(media[0]);
			}
			right.withChild(video);
		}
		if (media.length > 1) {
			audio = new GuiAudio(0, 0, 96, 10).setAudioUrl(media[1]);
			right.withChild(audio).withChild(GuiBuilder.createButton("Play/Pause audio").size(96, 16).onClick(() -> {
				if (audioPlaying) audio.pause();
				else audio.play();
				audioPlaying = !audioPlaying;
			}).build());
		}

		addComponent(GuiBuilder.createPanel().position(4, 4).flexDirection(FlexDirection.HORIZONTAL).gap(8)
				.withChild(left).withChild(middle).withChild(right.build()).build());
	}

	/**
	 * A column has a fixed width and 0 as its height, with children stacked vertically 5 pixels
	 * apart.
	 */
	private static GuiBuilder<GuiPanel> column(int width) {
		return GuiBuilder.createPanel().size(width, 0).flexDirection(FlexDirection.VERTICAL).gap(5);
	}

	/**
	 * A row has a fixed height and 0 as its width, with children side by side 6 pixels apart.
	 */
	private static GuiPanel row(int height, GuiComponent... children) {
		GuiBuilder<GuiPanel> row = GuiBuilder.createPanel().size(0, height).flexDirection(FlexDirection.HORIZONTAL).gap(6);
		for (GuiComponent child : children) {
			row.withChild(child);
		}
		return row.build();
	}

	@Override
	public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
		// A remote video plays once the mod's cache has it
		if (pendingVideoUrl != null) {
			// Runs on every draw while the video is pending. A null path means it is not cached
			// yet. Clearing the field after play stops the lookups.
			String path = RemoteResourceManager.create(ExampleMod.MODID).getMedia(pendingVideoUrl);
			if (path != null) {
				video.setVideoUrl(path);
				video.play();
				pendingVideoUrl = null;
			}
		}
		super.func_73863_a(mouseX, mouseY, partialTicks);
	}

	@Override
	public void func_146281_b() {
		// The media stop with the screen
		if (video != null) video.stop();
		if (audio != null) audio.stop();
		// Stopping the audio resets the flag, so it matches the stopped player.
		audioPlaying = false;
		super.func_146281_b();
	}
}
