/*
 * Draws text either from per-character glyph images cut out of one sprite sheet or, when a .fnt
 * file is found, through a libGDX BitmapFont. The constructors parse <spr> tags from a descriptor
 * into a map from one-character strings to TouchState entries, each holding a glyph bitmap, a
 * horizontal advance and a vertical offset, and take spaceWidth, lineHeight and ascent from the
 * glyphs named "1" and "B". The drawing methods branch on bitmapMode; in sprite mode they get
 * glyphs from glyphsOf and lay them out left to right, adding each glyph's advance to a running
 * width, spaceWidth for characters with no glyph, and jumping to fixed tab stops for tabs.
 * getWidth and wrapText measure with the same advances, and dispose releases whatever the chosen
 * mode loaded.
 */
package app.bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Matrix4;

import app.collections.HashObjectMap;
import app.collections.ObjectList;
import app.spine.wrapper.BoneWrapper;
import app.text.TextRecorder;

import java.io.IOException;

public class SpriteFont {

	public BitmapFont font;

	/**
	 * Keys are one-character strings; values are TouchState entries whose offsetX is the advance
	 * and offsetY the vertical placement of that glyph. Stays null in bitmap mode.
	 */
	public HashObjectMap sprites;
	
	/**
	 * Tab stops are absolute and unscaled: the n-th tab in a string puts the next glyph at n * 50
	 * from the start x, whatever came before it.
	 */
	public final int tabSize = 50;
	
	public GlyphLayout layout;
	
	/**
	 * Advance used for every character that has no glyph in sprites, including a plain space,
	 * since whitespace-only names are skipped while parsing.
	 */
	public int spaceWidth;
	
	/**
	 * Set only by the .fnt branch of the String constructor; then font and layout are used and
	 * sprites and sheet stay null.
	 */
	public boolean bitmapMode = false;
	
	public Bitmap2 sheet;
	
	public int lineHeight;
	
	/**
	 * Vertical offset of the "B" glyph; drawing subtracts ascent * scale from each glyph's y, so
	 * "B" lands exactly at the y passed in.
	 */
	public float ascent;
	
	public SpriteFont(FileHandle handle, FileHandle txtFile) throws IOException {
		sprites = new HashObjectMap();	
		String text = FileText.readFile(txtFile);
		int spritesCount = 0;
		int searchFor = 0;
		while(true) {
			// Only counts the tags so the parse loop below knows how many entries to read.
			searchFor = text.indexOf("<spr", searchFor + 1);
			if (searchFor == -1) break;
			spritesCount++;
		}
		sheet = new Bitmap2();
		sheet.texture = new Texture(handle);
		sheet.sprite = new Sprite(sheet.texture, 0, 0, sheet.texture.N(), sheet.texture.d0());
		sheet.sprite.a(false,  true);
		searchFor = 0;
		for (int i = 0; i < spritesCount; i++) {
			int start = text.indexOf("<spr name=\"", searchFor);
			int end;
			start += 11;
			end = text.indexOf("x=", start);
			// The name is everything between name=" and the last quote before the next x=, so a
			// tag for the quote character itself, name=""" x=, yields a one-character name ".
			searchFor = end = text.lastIndexOf('"', end);
			String name = text.substring(start, end);
			// An empty name is taken as the double-quote glyph; names of only whitespace are
			// dropped, which leaves space to spaceWidth.
			if (name.equals("")) name = "\"";
			else if (name.trim().equals("")) continue;
			// Each attribute is searched from the previous position, so the tag must list x, y, w,
			// h, fx, fy in that order.
			start = text.indexOf("x=\"", start) + 3;
			end = text.indexOf("\"", start);
			int x = Integer.parseInt(text.substring(start, end));
			start = text.indexOf("y=\"", start) + 3;
			end = text.indexOf("\"", start);
			int y = Integer.parseInt(text.substring(start, end));
			start = text.indexOf("w=\"", start) + 3;
			end = text.indexOf("\"", start);
			int w = Integer.parseInt(text.substring(start, end));
			start = text.indexOf("h=\"", start) + 3;
			end = text.indexOf("\"", start);
			int h = Integer.parseInt(text.substring(start, end));
			start = text.indexOf("fx=\"", start) + 4;
			end = text.indexOf("\"", start);
			int fx = Integer.parseInt(text.substring(start, end));
			start = text.indexOf("fy=\"", start) + 4;
			// searchFor ends at the closing quote of fy, so the next iteration finds the following
			// tag.
			searchFor = end = text.indexOf("\"", start);
			int fy = Integer.parseInt(text.substring(start, end));
			// Zero-sized entries get no glyph and fall back to spaceWidth when drawn.
			if (w == 0 || h == 0) continue;
			TouchState touchState = new TouchState();
			touchState.bitmap = Bitmap2.copyWithOffset(sheet, x, y, w, h);
			touchState.bitmap.name += " > " + name;
			
			if (touchState.bitmap.dirty) {
				// For a dirty bitmap both offsets are scaled by two thirds, e.g. fx 30 becomes an
				// advance of 20.
				touchState.offsetX = fx * 2 / 3f;
				touchState.offsetY = fy * 2 / 3f;
			} else {
				touchState.offsetX = fx;
				touchState.offsetY = fy;
			}
			sprites.put(name, touchState);
		}
		
		try {
			// The lookup on "1" throws when that glyph is absent, and the catch falls back to "B";
			// "B" itself must exist or the constructor throws.
			spaceWidth = ((TouchState)sprites.get("1")).bitmap.getWidth();
		}
		catch(Exception e) {
			spaceWidth = ((TouchState)sprites.get("B")).bitmap.getWidth();
		}
		lineHeight = ((TouchState)sprites.get("B")).bitmap.getHeight();
		ascent = ((TouchState)sprites.get("B")).offsetY;
	}
	
	public SpriteFont(String file) throws IOException {
		FileHandle test = Gdx.e.a(file + ".fnt");
		// When the check on the .fnt handle passes, the BitmapFont path is set up and the sprite
		// parsing below is skipped entirely.
		if (test.j()) {
			font = new BitmapFont(test, true);
			layout = new GlyphLayout();
			bitmapMode = true;
			layout.setText(font, " ");
			spaceWidth = (int)layout.d;
			lineHeight = (int)font.t();
			ascent = 0f;
			return;
		}
		
		sprites = new HashObjectMap();	
		// Same descriptor parsing as the FileHandle constructor, reading name.sprites and cutting
		// glyphs from name.png.
		String text = FileText.readPath(file + ".sprites");
		int spritesCount = 0;
		int searchFor = 0;
		while(true) {
			searchFor = text.indexOf("<spr", searchFor + 1);
			if (searchFor == -1) break;
			spritesCount++;
		}
		sheet = new Bitmap2(file + ".png");
		searchFor = 0;
		for (int i = 0; i < spritesCount; i++) {
			int start = text.indexOf("<spr name=\"", searchFor);
			int end;
			start += 11;
			end = text.indexOf("x=", start);
			searchFor = end = text.lastIndexOf('"', end);
			String name = text.substring(start, end);
			if (name.equals("")) name = "\"";
			else if (name.trim().equals("")) continue;
			start = text.indexOf("x=\"", start) + 3;
			end = text.indexOf("\"", start);
			int x = Integer.parseInt(text.substring(start, end));
			start = text.indexOf("y=\"", start) + 3;
			end = text.indexOf("\"", start);
			int y = Integer.parseInt(text.substring(start, end));
			start = text.indexOf("w=\"", start) + 3;
			end = text.indexOf("\"", start);
			int w = Integer.parseInt(text.substring(start, end));
			start = text.indexOf("h=\"", start) + 3;
			end = text.indexOf("\"", start);
			int h = Integer.parseInt(text.substring(start, end));
			start = text.indexOf("fx=\"", start) + 4;
			end = text.indexOf("\"", start);
			int fx = Integer.parseInt(text.substring(start, end));
			start = text.indexOf("fy=\"", start) + 4;
			searchFor = end = text.indexOf("\"", start);
			int fy = Integer.parseInt(text.substring(start, end));
			if (w == 0 || h == 0) continue;
			TouchState touchState = new TouchState();
			touchState.bitmap = Bitmap2.copyWithOffset(sheet, x, y, w, h);
			touchState.bitmap.name += " > " + name;
			
			if (touchState.bitmap.dirty) {
				touchState.offsetX = fx * 2 / 3f;
				touchState.offsetY = fy * 2 / 3f;
			} else {
				touchState.offsetX = fx;
				touchState.offsetY = fy;
			}
			sprites.put(name, touchState);
		}
		
		try {
			spaceWidth = ((TouchState)sprites.get("1")).bitmap.getWidth();
		}
		catch(Exception e) {
			spaceWidth = ((TouchState)sprites.get("B")).bitmap.getWidth();
		}
		lineHeight = ((TouchState)sprites.get("B")).bitmap.getHeight();
		ascent = ((TouchState)sprites.get("B")).offsetY;
	}
	
	public SpriteFont(String file, String textWidth) throws IOException {
		this(file);
		// In bitmap mode the font's measurements are kept as they are; otherwise spaceWidth is
		// taken from the glyph named by textWidth, falling back to "B" as before.
		if (bitmapMode) return;
		try {
			spaceWidth = ((TouchState)sprites.get(textWidth)).bitmap.getWidth();
		}
		catch(Exception e) {
			spaceWidth = ((TouchState)sprites.get("B")).bitmap.getWidth();
		}
		lineHeight = ((TouchState)sprites.get("B")).bitmap.getHeight();
		ascent = ((TouchState)sprites.get("B")).offsetY;
	}

    @SuppressWarnings("unchecked")
    public void drawColored(String text, PolygonSpriteBatch sb, float x, float y, int r, int g, int b, int a, float scale) {
	    if (bitmapMode) {
	        drawRotatedBitmap(sb, text, x, y, r, g, b, a, scale, scale, 0);
	        return;
        }
        // Recording happens only in sprite mode, since the bitmap branch returns first.
        TextRecorder.record(text, x, y, scale, spaceWidth);
        int tabs = 0;
        TouchState[] points = glyphsOf(text);
        float totalW = 0f;
        for (int i = 0; i < points.length; i++) {
            TouchState p = points[i];
            if (p == null) {
                totalW += spaceWidth * scale;
                continue;
            }
            // TouchState.instance is a sentinel compared by identity, put in place of every tab by
            // glyphsOf. E.g. "ab\tc" draws c at x + 50 however wide "ab" is.
            if (p == TouchState.instance) {
                tabs++;
                totalW = tabSize * tabs;
                continue;
            }
            Bitmap2.drawSprite(sb, p.bitmap, x + totalW, y + p.offsetY * scale - ascent * scale, -1f, -1f, -1f, -1f, r, g, b, a, 0f, 0f, 0f, scale, scale);
            totalW += points[i].offsetX * scale;
        }
    }
	
	public void draw(PolygonSpriteBatch sb, String text, float x, float y, float scale) {
		drawColored(text, sb, x, y, 255, 255, 255, 255, scale);
	}

	public void drawRotatedSprites(String text, PolygonSpriteBatch sb, float x, float y, int r, int g, int b, int a, float scale, float originX, float originY, float rotation) {
		if (bitmapMode) {
			// Rotates about (x + originX, y + originY): translate to the pivot, rotate, translate
			// back, then the old matrix is put back after drawing.
			Matrix4 oldM = sb.E().cpy();
			float tx = x + originX;
			float ty = y + originY;
			Matrix4 newM = new Matrix4(oldM);
			newM.translate(tx, ty, 0f);
			newM.rotate(0, 0, 1, rotation);
			newM.translate(-tx, -ty, 0f);
			sb.U(newM);
			font.l().m(scale);
			font.setColor(toColor(r, g, b, a));
			font.draw(sb, text, x, y);
			font.l().m(1f);
			font.setColor(Color.e);
			sb.U(oldM);
			return;
		}
		TextRecorder.record(text, x, y, scale, spaceWidth);
        // Each glyph position is rotated by -rotation about the pivot, truncated to int, and the
        // sprite itself is drawn with rotation (-angle).
        float angle = -rotation;
        float ox = originX + x;
        float oy = originY + y;
        int tabs = 0;
        TouchState[] points = glyphsOf(text);
        float totalW = 0f;
        for (int i = 0; i < points.length; i++) {
            TouchState p = points[i];
            if (p == null) {
                totalW += spaceWidth * scale;
                continue;
            }
            if (p == TouchState.instance) {
                tabs++;
                totalW = tabSize * tabs;
                continue;
            }
            float tx = x + totalW - ox;
            float ty = p.offsetY * scale + y - ascent * scale - oy;
            float rotatedX = MathUtil.cos(angle) * tx - MathUtil.sin(angle) * ty;
            float rotatedY = tx * MathUtil.sin(angle) + ty * MathUtil.cos(angle);
            Bitmap2.drawSprite(sb, points[i].bitmap, (int)(rotatedX + ox), (int)(rotatedY + oy), -1f, -1f, -1f, -1f, r, g, b, a, originX, originY, -angle, scale, scale);
            totalW += points[i].offsetX * scale;
        }
	}
	@SuppressWarnings("unchecked")
	public void drawColorRanges(String text, PolygonSpriteBatch sb, float x, float y, int[] colorRanges, float scale, float scaleY) {
		// colorRanges holds groups of six: first index, last index, r, g, b, a
		if (bitmapMode) {
			int len = text.length();
			int rangesCount = colorRanges.length / 6;
			for (int i =  0; i < len; i++) {
				int r = 255;
				int g = 255;
				int b = 255;
				int a = 255;
				for (int rn = 0; rn < rangesCount; rn++) {
					int start = rn * 6;
					if (i < colorRanges[start] || i > colorRanges[start + 1]) continue;
					r = colorRanges[start + 2];
					g = colorRanges[start + 3];
					b = colorRanges[start + 4];
					a = colorRanges[start + 5];
					break;
				}
				String ch = String.valueOf(text.charAt(i));
				font.l().n(scale, scaleY);
				font.setColor(toColor(r, g, b, a));
				layout.setText(font, ch);
				font.draw(sb, ch, x, y);
				x += layout.d;
			}
			font.l().m(1f);
			font.setColor(Color.e);
			return;
		}
		TextRecorder.record(text, x, y, scale, spaceWidth);
        TouchState[] points = glyphsOf(text);
        float totalW = 0f;
		// Sprite mode walks the ranges in order through first, so ranges must be ascending and
		// colorRanges must hold at least one group. E.g. {0,2,red..., 5,7,green...}: indices 0-2
		// red, 3-4 white, 5-7 green, moving to the second group at index 2.
		int first = 0;
        int tabs = 0;
        for (int i = 0; i < points.length; i++) {
            TouchState p = points[i];
			if (p == null) {
				// A character with no glyph draws nothing but can still end the current range.
				if (i == colorRanges[first + 1] && colorRanges.length > first + 6) first += 6;
				totalW += spaceWidth * scale;
				continue;
			}
			int last = first + 1;
			int next = first;
            int r;
			int g;
			int b;
			int a;
            if (i >= colorRanges[first] && i <= colorRanges[last]) {
            	r = colorRanges[first + 2];
				g = colorRanges[first + 3];
				b = colorRanges[first + 4];
				a = colorRanges[first + 5];
				// at the end of the current range move on to the next one, if any
				if (i == colorRanges[last] && colorRanges.length > first + 6) next = first + 6;
			}
			else {
            	r = 255;
				g = 255;
				b = 255;
				a = 255;
			}
            if (p == TouchState.instance) {
                tabs++;
                totalW = tabSize * tabs;
            } else {
                // scale sets the horizontal advance and width, scaleY the vertical offset and
                // height.
                Bitmap2.drawSprite(sb, p.bitmap, x + totalW, p.offsetY * scaleY + y - ascent * scaleY, -1f, -1f, -1f, -1f, r, g, b, a, 0f, 0f, 0f, scale, scaleY);
                totalW += points[i].offsetX * scale;
            }
            first = next;
        }
	}
	
	public void drawAtInts(String text, PolygonSpriteBatch sb, int x, int y, int r, int g, int b, int a) {
        drawSprites(text, sb, x, y, r, g, b, a, 1f, 1f);
    }

	@SuppressWarnings("unchecked")
	public void drawRotatedAbout(PolygonSpriteBatch sb, String text, float x, float y, float scale, float parentWorldX, float parentWorldY, float rotation) {
		if (bitmapMode) {
			// Composes translate to the parent point, rotate, then translate by the text position
			// relative to that point, and draws at 0, 0, so the text turns around the parent
			// point.
			Matrix4 oldM = sb.E().cpy();
			Matrix4 newM = new Matrix4(oldM);
			newM.translate(parentWorldX, parentWorldY, 0f);
			newM.rotate(0, 0, 1, rotation);
			newM.translate(x - parentWorldX, y - parentWorldY, 0f);
			sb.U(newM);
			font.l().m(scale);
			font.draw(sb, text, 0f, 0f);
			font.l().m(1f);
			sb.U(oldM);
			return;
		}
		TouchState[] points = glyphsOf(text);
        float totalW = 0f;
        int tabs = 0;
        // Standard 2D rotation by -rotation in radians about the parent point. E.g. rotation 90
        // gives cos 0 and sin -1, so a glyph 10 units right of the pivot moves to 10 units below
        // it.
        double angleR = Math.toRadians(-rotation);
        float cos = (float) Math.cos(angleR);
        float sin = (float) Math.sin(angleR);
        for (int i = 0; i < points.length; i++) {
            TouchState p = points[i];
            if (p == null) {
                totalW += spaceWidth * scale;
                continue;
            }
            if (p == TouchState.instance) {
                tabs++;
                totalW = tabSize * tabs;
                continue;
            }
            float newY = y + p.offsetY * scale - ascent * scale;
            float newX = x + totalW;
            float difX = newX - parentWorldX;
            float difY = newY - parentWorldY;
            newX = difX * cos + parentWorldX - difY * sin;
            newY = difX * sin + parentWorldY + difY * cos;
            // Always drawn in opaque white, and this method does not call TextRecorder.
            Bitmap2.drawSprite(sb, points[i].bitmap, newX, newY, -1f, -1f, -1f, -1f, 255, 255, 255, 255, 0f, 0f, rotation, scale, scale);
            totalW += points[i].offsetX * scale;
        }
	}
	
	public void drawSprites(String text, PolygonSpriteBatch sb, float x, float y, int r, int g, int b, int a, float scaleX, float scaleY) {
		if (bitmapMode) {
			drawRotatedBitmap(sb, text, x, y, r, g, b, a, scaleX, scaleY, 0f);
			return;
		}
		TextRecorder.record(text, x, y, scaleX, spaceWidth);
		int tabs = 0;
		TouchState[] points = glyphsOf(text);
		float totalW = 0f;
		for (int i = 0; i < points.length; i++) {
			TouchState p = points[i];
			if (p == null) {
			    // Unlike vertical placement, tabs ignore both scales.
			    totalW += spaceWidth * scaleX;
                continue;
            }
			if (p == TouchState.instance) {
			    tabs++;
			    totalW = tabSize * tabs;
			    continue;
            }
			Bitmap2.drawSprite(sb, p.bitmap, x + totalW, y + p.offsetY * scaleY - ascent * scaleY, -1f, -1f, -1f, -1f, r, g, b, a, 0f, 0f, 0f, scaleX, scaleY);
			totalW += points[i].offsetX * scaleX;
		}
	}

    /**
     * Returns the unscaled sum of advances; callers multiply by their scale. E.g. "ab" with
     * advances 12 and 9 gives 21, and an unknown character adds spaceWidth.
     */
    public int getWidth(String text) {
    	if (bitmapMode) {
			layout.setText(font, text);
    		return (int)layout.d;
		}
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            TouchState cs = (TouchState)sprites.get(String.valueOf(text.charAt(i)));
            if (cs == null) {
                width += spaceWidth;
                continue;
            }
            width += cs.offsetX;
        }
        return width;
    }

	public void drawCenteredIn(PolygonSpriteBatch sb, String text, BoneWrapper box) {
		// The same factor scales the measured size and the drawing, so the text's middle lands on
		// the anchor taken from the box.
		float totalW = getWidth(text) * box.getWorldY();
		float totalH = getLineHeight() * box.getWorldY();
		draw(sb, text, box.getScaleY() - totalW / 2f, box.getBoneWorldY() - totalH / 2f, box.getWorldY());
	}
	
	public void drawCenteredInScaled(PolygonSpriteBatch sb, String text, BoneWrapper box, float scale) {
		float totalW = getWidth(text) * box.getWorldY() * scale;
		float totalH = getLineHeight() * box.getWorldY() * scale;
		draw(sb, text, box.getScaleY() - totalW / 2f, box.getBoneWorldY() - totalH / 2f, box.getWorldY() * scale);
	}

	public void drawCentered(PolygonSpriteBatch sb, String text, float x, float y, float scale) {
		// E.g. width 100, line height 20 and scale 2 draw from (x - 100, y - 20).
		float totalW = getWidth(text) * scale;
		float totalH = getLineHeight() * scale;
		draw(sb, text, x - totalW / 2f, y - totalH / 2f, scale);
	}
	
	public void drawCenteredTinted(PolygonSpriteBatch sb, String text, float x, float y, float scale, Color2 tint) {
		float totalW = getWidth(text) * scale;
		float totalH = getLineHeight() * scale;
		drawColored(text, sb, x - totalW / 2f, y - totalH / 2f, tint.red, tint.green, tint.blue, tint.alpha, scale);
	}


	public void drawTinted(PolygonSpriteBatch sb, String text, float x, float y, float scale, int r, int g, int b, int a) {
		drawColored(text, sb, x, y, r, g, b, a, scale);
	}
	
	public int getLineHeight() {
		return lineHeight;
	}
	
	public void drawScaledPair(PolygonSpriteBatch sb, String text, float x, float y, float scaleX, float scaleY) {
		drawSprites(text, sb, x, y, 255, 255, 255, 255, scaleX, scaleY);
	}
	
	public final void drawRotatedBitmap(PolygonSpriteBatch sb, String text, float x, float y, int r, int g, int b, int a, float scaleX, float scaleY, float rotation) {
		// The font's current color is captured and restored afterwards, so tinting here does not
		// leak into later font draws.
		Color prevColor = font.y().c();
		font.setColor(toColor(r, g, b, a));
		font.l().n(scaleX, scaleY);
		// With rotation the matrix is moved to (x, y) and rotated there, so the text turns around
		// its start point and is drawn at 0, 0.
		if (rotation != 0f) {
			Matrix4 oldM = sb.E().cpy();
			Matrix4 newM = new Matrix4(oldM);
			newM.translate(x, y, 0f);
			newM.rotate(0, 0, 1, rotation);
			sb.U(newM);
			font.draw(sb, text, 0, 0);
			sb.U(oldM);
		} else {
			font.draw(sb, text, x, y);
		}
		font.l().n(1f, 1f);
		font.setColor(prevColor);
	}
	
	public void dispose() {
		if (bitmapMode) {
			if (font != null) {
				font.a();
				font = null;
			}
		} else {
			if (sprites != null) {
				// Every glyph bitmap is disposed and cleared before the sheet they were cut from;
				// afterwards sprites is null, so sprite-mode drawing and glyphsOf cannot be used
				// on this object again.
				KeyIterator it = sprites.keyIterator();
				while (it.hasNext()) {
					String key = (String)it.next();
					((TouchState)sprites.get(key)).bitmap.dispose();
					((TouchState)sprites.get(key)).bitmap = null;
				}
				sheet.dispose();
				sprites.clear();
				sprites = null;
			}
		}
	}

    public final Color toColor(int r, int g, int b, int a) {
	    // Maps 0-255 channels to 0-1, e.g. 128 becomes about 0.502.
	    return new Color(r / 255f, g / 255f, b / 255f, a / 255f);
    }

    public TouchState[] glyphsOf(String text) {
        TouchState[] points = new TouchState[text.length()];
        for (int i = 0; i < text.length(); i++) {
            // Characters with no glyph stay null, which drawing treats as a space; a tab is always
            // replaced by the sentinel even if a glyph named by a tab exists.
            points[i] = (TouchState)sprites.get(String.valueOf(text.charAt(i)));
            if (text.charAt(i) == '\t')
                points[i] = TouchState.instance;
        }
        return points;
    }

    /**
     * Splits on newlines, then greedily fills each line by measuring ever longer prefixes with
     * getWidth times scale, truncated to int; a piece of length zero adds no line, and null text
     * returns null.
     */
    public static String[] wrapText(String text, int maxWidth, SpriteFont font, char wr, float scale) {
		if (text == null) return null;
		ObjectList result = new ObjectList();
		
		for (String str : MathUtil.split(text, "\n")) {
			int offset = 0;
			int len = str.length();
			while(offset < len) {
				int lastMarkPosition = -1;
				int ind = offset;
				for (int i = offset; i < len; i++) {
					char ch = str.charAt(i);
					int w = (int)(font.getWidth(str.substring(offset, i + 1)) * scale);
					// The mark is noted before the width check, so even the character that
					// overflows can serve as the break point.
					if (ch == wr) {
						lastMarkPosition = i;
					}
					if (w > maxWidth) break;
					ind = i + 1;
				}
				// On overflow the line breaks at the last mark and the mark is dropped. E.g. "ab
				// cd" with room for four characters and wr ' ' gives "ab" and "cd"; if the rest
				// fits, it is taken whole.
				if (ind < len && lastMarkPosition >= offset) {
					ind = lastMarkPosition;
					result.add(str.substring(offset, ind));
					offset = ind + 1;
				} else {
					// always take at least one character so the loop moves on
					if (ind == offset) ind++;
					result.add(str.substring(offset, ind));
					offset = ind;
				}
			}
		}
		return (String[])result.toStringArray();
	}
}
