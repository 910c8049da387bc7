/*
 * Renders a subset of Markdown as a GUI component. parseAndLayout turns rawText, line by line,
 * into nodes that hold coordinates relative to the component: text words, images, separators,
 * quote bars and bullets. It also sets height to the total laid-out height and records a y offset
 * for each heading. parseInlineStyles splits a line into styled Segments, and addTextNode
 * word-wraps them into RenderWords. renderSelf only draws the stored nodes, and onMouseClick
 * hit-tests link words against the same coordinates. Layout runs only from the constructor and
 * setText, so both depend on that call having been made with the current text and width.
 */
package com.galdara.x4ui.client.gui.component;

import com.galdara.x4ui.client.gui.utils.FontWidthCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextFormatting;

public class GuiMarkdown extends GuiComponent {

    /**
     * Matches a line that begins with ![alt](path). The lazy groups stop at the first ] and the
     * first ), and any text after the closing paren is ignored.
     */
    private static final Pattern IMG_PATTERN = Pattern.compile("^!\\[(.*?)\\]\\((.*?)\\)");
    /**
     * A null or empty value produces no nodes and a height of 0.
     */
    private String rawText;
    /**
     * These colors are copied into each word at layout time, so changing them takes effect only
     * after the next setText.
     */
    public int textColor = 0xFFE0E0E6;
    public int colorH1 = 0xFF00E5FF;
    public int colorH2 = 0xFF00E676;
    public int colorH3 = 0xFFFFD600;

    /**
     * Receives the target of a clicked link. When it is null, clicks on links are still consumed.
     */
    public Consumer<String> onLinkClicked;

    /**
     * Insertion order is also the draw order and the order of click testing.
     */
    private List<MarkdownNode> nodes = new ArrayList<>();

    /**
     * colorLink and colorCode are copied into words during layout. colorQuote and colorSep are
     * also read again at draw time by the bar and separator nodes.
     */
    private int colorLink = 0xFF29B6F6;
    private int colorCode = 0xFFFFAB40;
    private int colorQuote = 0xFFAAAAAA;
    private int colorSep = 0xFF444450;

    /**
     * lineHeight is both the step between wrapped lines and the height of a link's hit box.
     * indentWidth is the number of pixels per level of two-space list indent.
     */
    private int lineHeight = 10;
    private int indentWidth = 10;

    public GuiMarkdown(int x, int y, int width, String text) {
        // Height starts at 0 because parseAndLayout computes it.
        super(x, y, width, 0);
        this.rawText = text;
        parseAndLayout();
    }

    public void setText(String text) {
        this.rawText = text; parseAndLayout(); }
    public String getRawText() { return rawText; }

    /**
     * Maps a heading slug to the y offset of that heading's top. A repeated heading overwrites the
     * earlier entry.
     */
    private Map<String, Integer> anchors = new HashMap<>();

    public int getAnchorY(String id) {
        // An unknown id returns 0, the same value as a heading on the first line, so callers
        // cannot tell a missing anchor apart.
        return anchors.getOrDefault(id, 0);
    }

    /**
     * Each block advances currentY by its own height plus a block-specific gap. For example, a
     * one-line "# Title" adds 10 + 6 = 16, and a blank line adds 6.
     */
    private void parseAndLayout() {
        nodes.clear();
        anchors.clear();
        this.height = 0;
        if (rawText == null || rawText.isEmpty()) return;

        FontRenderer fr = Minecraft.func_71410_x().field_71466_p;
        // Carriage returns are removed so that CRLF text splits into clean lines.
        String[] lines = rawText.replace("\r", "").split("\n");
        int currentY = 0;

        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty()) {
                currentY += 6;
                continue;
            }

            Matcher m = IMG_PATTERN.matcher(trimmed);
            if (m.find()) {
                String alt = m.group(1);
                String path = m.group(2);
                String[] parts = path.split(":", 2);
                // A path without a colon falls through to the checks below and is laid out as
                // ordinary text.
                if (parts.length == 2) {
                    ImageNode inode = new ImageNode(0, currentY, new ResourceLocation(parts[0], parts[1]), alt);
                    nodes.add(inode);
                    // The image advances layout by its height plus a 4 px gap.
                    currentY += inode.h + 4;
                    continue;
                }
            }

            // Separators are matched on the trimmed line, but headings and quotes are matched on
            // the raw line. An indented "  # x" therefore lands in the list/text branch.
            if (trimmed.equals("---") || trimmed.equals("***") || trimmed.equals("___")) {
                nodes.add(new SeparatorNode(0, currentY, width));
                currentY += lineHeight;
            }
            else if (line.startsWith("### ")) {
                String title = line.substring(4);

                // Anchor id: lowercase slug with runs of other characters collapsed to '-'
                String id = title.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
                // Example: "Getting Started!" becomes "getting started!", then "getting-started-",
                // then "getting-started". The stored y is the top of the heading, taken before its
                // height is added.
                anchors.put(id, currentY);

                // Headings are always drawn bold. H2 and H3 then add a 4 px gap.
                currentY += addTextNode(fr, title, 0, currentY, width, colorH3, true, false, false);
                currentY += 4;
            }
            else if (line.startsWith("## ")) {
                String title = line.substring(3);
                String id = title.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
                anchors.put(id, currentY);

                currentY += addTextNode(fr, title, 0, currentY, width, colorH2, true, false, false);
                currentY += 4;
            } else if (line.startsWith("# ")) {
                String title = line.substring(2);
                String id = title.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
                anchors.put(id, currentY);

                currentY += addTextNode(fr, title, 0, currentY, width, colorH1, true, false, false);
                // H1 gets a larger gap of 6 px.
                currentY += 6;
            } else if (line.startsWith("> ")) {
                int startY = currentY;
                // Quote text starts 8 px in. A 4 px bar at x 0 then spans the full wrapped height
                // h returned for that text.
                int h = addTextNode(fr, line.substring(2), 8, currentY, width - 8, colorQuote, false, true, false);
                nodes.add(new BlockquoteBarNode(0, startY, 4, h));
                currentY += h;
                currentY += 2;
            } else {
                int indent = 0;
                String rest = line;
                // Each leading pair of spaces is one indent level. An odd leftover space stays in
                // rest, so "   - x" is indent 1 with rest " - x", which is not a bullet.
                while (rest.startsWith("  ")) {
                    indent++;
                    rest = rest.substring(2);
                }

                if (rest.startsWith("- ") || rest.startsWith("* ")) {
                    rest = rest.substring(2);
                    // Example: indent 2 puts the bullet at x 20 and the text at x 32, with 32 px
                    // less width to wrap in.
                    int bx = indent * indentWidth;
                    nodes.add(new BulletNode(bx, currentY, indent));
                    currentY += addTextNode(fr, rest, bx + 12, currentY, width - bx - 12, textColor, false, false, false);
                    currentY += 2;
                } else {
                    // Non-bullet lines use the original line, so their leading spaces are kept and
                    // drawn.
                    currentY += addTextNode(fr, line, 0, currentY, width, textColor, false, false, false);
                    currentY += 2;
                }
            }
        }
        this.height = currentY;
    }

    /**
     * Builds one TextNode for the whole text. It returns the height consumed: (last line's y -
     * startY) + lineHeight, so text wrapped onto 3 lines returns 30.
     */
    private int addTextNode(FontRenderer fr, String text, int startX, int startY, int maxW, int baseColor, boolean isHeading, boolean isQuote, boolean isCode) {
        TextNode tnode = new TextNode();
        int currX = startX;
        int currY = startY;

        List<Segment> segments = parseInlineStyles(text);

        for (Segment seg : segments) {
            // Split into words while keeping each space as its own token
            String[] tokens = seg.text.split("(?<= )|(?= )");
            for (String token : tokens) {
                // The lookaround split can yield an empty token, for example at the start of a
                // segment, so empty tokens are skipped.
                if (token.isEmpty()) continue;

                StringBuilder mcFormat = new StringBuilder();

                // The formatting codes are prefixed to every token. This lets the width
                // measurement include bold, and lets each word draw on its own.
                if (isHeading || seg.bold) mcFormat.append(TextFormatting.BOLD);
                if (seg.italic) mcFormat.append(TextFormatting.ITALIC);

                int color = baseColor;
                if (seg.isLink) color = colorLink;
                // Code color overrides link color when a segment is both.
                if (seg.isCode) color = colorCode;

                String formatted = mcFormat.toString() + token;
                int w = FontWidthCache.getStringWidth(fr, formatted, "x4ui");

                // Wrapping happens only before a non-space token, so trailing spaces may overhang
                // the edge. Example: maxW 100, currX 90, word width 20 moves the word to x 0 one
                // line down. A word wider than maxW also wraps when it is first on a line, which
                // leaves that line empty. A maxW of 0 or less disables wrapping.
                if (!token.trim().isEmpty() && maxW > 0 && currX + w > startX + maxW) {
                    currX = startX;
                    currY += lineHeight;
                }

                tnode.words.add(new RenderWord(currX, currY, formatted, color, seg.isLink, seg.linkTarget));
                currX += w;
            }
        }
        nodes.add(tnode);
        return (currY - startY) + lineHeight;
    }

    /**
     * Markers are plain toggles with no pairing check, so an unclosed marker styles the rest of
     * the line. Markers also still toggle inside backticks. Example: "a **b** _c_" gives "a "
     * plain, "b" bold, " " plain and "c" italic.
     */
    private List<Segment> parseInlineStyles(String text) {
        List<Segment> result = new ArrayList<>();
        boolean bold = false;
        boolean italic = false;
        boolean code = false;
        boolean link = false;

        StringBuilder current = new StringBuilder();
        int i = 0;

        while (i < text.length()) {
            char c = text.charAt(i);

            if (c == '`') {
                flushSegment(result, current, bold, italic, code, link, null);
                code = !code;
                i++;
                continue;
            }
            // The double markers are tested before the single ones. This makes "**" toggle bold
            // once instead of toggling italic twice.
            if (c == '*' && i + 1 < text.length() && text.charAt(i+1) == '*') {
                flushSegment(result, current, bold, italic, code, link, null);
                bold = !bold;
                i += 2;
                continue;
            }
            if (c == '_' && i + 1 < text.length() && text.charAt(i+1) == '_') {
                flushSegment(result, current, bold, italic, code, link, null);
                bold = !bold;
                i += 2;
                continue;
            }
            if (c == '_' || c == '*') {
                flushSegment(result, current, bold, italic, code, link, null);
                italic = !italic;
                i++;
                continue;
            }
            // A link needs ']' directly followed by '(' and then a later ')'. Otherwise the '[' is
            // kept as a literal character. The link text is taken verbatim without marker parsing.
            // Example: "[docs](#intro)" yields text "docs" and target "#intro".
            if (c == '[') {
                int endBracket = text.indexOf(']', i);
                if (endBracket != -1 && endBracket + 1 < text.length() && text.charAt(endBracket + 1) == '(') {
                    int endParen = text.indexOf(')', endBracket);
                    if (endParen != -1) {
                        flushSegment(result, current, bold, italic, code, link, null);
                        String linkText = text.substring(i + 1, endBracket);
                        String linkUrl = text.substring(endBracket + 2, endParen);
                        result.add(new Segment(linkText, bold, italic, code, true, linkUrl));
                        i = endParen + 1;
                        continue;
                    }
                }
            }

            current.append(c);
            i++;
        }
        flushSegment(result, current, bold, italic, code, link, null);
        return result;
    }

    /**
     * Skipping an empty buffer keeps back-to-back markers from creating empty segments. Clearing
     * the buffer starts the next run.
     */
    private void flushSegment(List<Segment> result, StringBuilder current, boolean bold, boolean italic, boolean code, boolean link, String target) {
        if (current.length() > 0) {
            result.add(new Segment(current.toString(), bold, italic, code, link, target));
            current.setLength(0);
        }
    }

    @Override
    public boolean onMouseClick(int mouseX, int mouseY, int mouseButton) {
        if (super.onMouseClick(mouseX, mouseY, mouseButton)) return true;
        if (mouseButton == 0) {
            int absX = getAbsoluteX();
            int absY = getAbsoluteY();
            FontRenderer fr = Minecraft.func_71410_x().field_71466_p;

            for (MarkdownNode node : nodes) {
                if (node instanceof TextNode) {
                    for (RenderWord w : ((TextNode) node).words) {
                        if (w.isLink) {
                            int sw = FontWidthCache.getStringWidth(fr, w.text, "x4ui");
                            int tx = absX + w.x;
                            int ty = absY + w.y;
                            if (mouseX >= tx && mouseX <= tx + sw && mouseY >= ty && mouseY <= ty + lineHeight) {
                                if (onLinkClicked != null && w.linkTarget != null) {
                                    onLinkClicked.accept(w.linkTarget);
                                }
                                // A hit on a link is consumed even when there is no callback or
                                // target.
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void renderSelf(int mouseX, int mouseY, float partialTicks) {
        int absX = getAbsoluteX();
        int absY = getAbsoluteY();
        FontRenderer fr = Minecraft.func_71410_x().field_71466_p;

        for (MarkdownNode node : nodes) {
            // Nodes are drawn in list order at the component's absolute origin. Nothing is
            // re-laid-out here.
            node.draw(absX, absY, fr);
        }

    }

    /**
     * A run of text that shares one style. linkTarget is set only on link segments.
     */
    private static class Segment {
        String text; boolean bold, italic, isCode, isLink; String linkTarget;
        Segment(String text, boolean bold, boolean italic, boolean code, boolean link, String target) {
            this.text = text; this.bold = bold; this.italic = italic; this.isCode = code; this.isLink = link; this.linkTarget = target;
        }
    }

    /**
     * One token at a position relative to the component. Its text already carries the formatting
     * prefix, so measuring it here matches the layout.
     */
    private static class RenderWord {
        int x, y; String text; int color; boolean isLink; String linkTarget;
        RenderWord(int x, int y, String text, int color, boolean isLink, String target) {
            this.x = x; this.y = y; this.text = text; this.color = color; this.isLink = isLink; this.linkTarget = target;
        }
    }

    /**
     * Inner rather than static, so that subclasses can read the outer color fields at draw time.
     */
    private abstract class MarkdownNode {
        abstract void draw(int absX, int absY, FontRenderer fr);
    }

    private class TextNode extends MarkdownNode {
        List<RenderWord> words = new ArrayList<>();
        @Override
        void draw(int absX, int absY, FontRenderer fr) {
            for (RenderWord w : words) {
                fr.func_78276_b(w.text, absX + w.x, absY + w.y, w.color);

                if (w.isLink) {
                    int sw = FontWidthCache.getStringWidth(fr, w.text, "x4ui");
                    // The underline is one row at y+9 to y+10, the bottom of the 10 px line, in
                    // the word's own color.
                    Gui.func_73734_a(absX + w.x, absY + w.y + 9, absX + w.x + sw, absY + w.y + 10, w.color);
                }
            }
        }
    }

    private class ImageNode extends MarkdownNode {
        int x, y, w, h;
        ResourceLocation loc;
        String alt;
        ImageNode(int x, int y, ResourceLocation loc, String alt) {
            this.x = x; this.y = y; this.loc = loc; this.alt = alt;
            // Images default to 64x64.
            this.w = 64; this.h = 64;

            // Alt text of the form "WIDTHxHEIGHT" sets the image size
            if (alt.matches("\\d+x\\d+")) {
                // Example: alt "32x16" gives w 32 and h 16. Digits too large for an int make
                // parseInt throw out of layout.
                String[] dims = alt.split("x");
                this.w = Integer.parseInt(dims[0]);
                this.h = Integer.parseInt(dims[1]);
            }
        }
        @Override
        void draw(int absX, int absY, FontRenderer fr) {
            Minecraft.func_71410_x().func_110434_K().func_110577_a(loc);
            GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
            Gui.func_146110_a(absX + x, absY + y, 0.0F, 0.0F, w, h, w, h);
        }
    }

    private class SeparatorNode extends MarkdownNode {
        int x, y, w;
        SeparatorNode(int x, int y, int w) { this.x=x; this.y=y; this.w=w; }
        @Override
        void draw(int absX, int absY, FontRenderer fr) {
            // The separator is a one-pixel row at y+4 to y+5 inside its lineHeight slot.
            Gui.func_73734_a(absX + x, absY + y + 4, absX + x + w, absY + y + 5, colorSep);
        }
    }

    private class BlockquoteBarNode extends MarkdownNode {
        int x, y, w, h;
        BlockquoteBarNode(int x, int y, int w, int h) { this.x=x; this.y=y; this.w=w; this.h=h; }
        @Override
        void draw(int absX, int absY, FontRenderer fr) {
            Gui.func_73734_a(absX + x, absY + y, absX + x + w, absY + y + h, colorQuote);
        }
    }

    private class BulletNode extends MarkdownNode {
        int x, y, indent;
        BulletNode(int x, int y, int indent) { this.x=x; this.y=y; this.indent=indent; }
        @Override
        void draw(int absX, int absY, FontRenderer fr) {
            // Level 0 draws a 4x4 green square. Deeper levels draw a 2x2 dot one pixel in, and
            // every level from 2 on shares the dimmest color.
            int color = indent == 0 ? 0xFF00C853 : (indent == 1 ? 0xFF888892 : 0xFF555560);
            if (indent == 0) {
                Gui.func_73734_a(absX + x, absY + y + 3, absX + x + 4, absY + y + 7, color);
            } else {
                Gui.func_73734_a(absX + x + 1, absY + y + 4, absX + x + 3, absY + y + 6, color);
            }
        }
    }
}
