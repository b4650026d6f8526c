/*
 * Shows a text label placed on a bone inside a Panel; its text holds space-separated $ tokens that
 * are filled from the panel's values. The constructor records each token with the placeholder
 * "not_set". updateText resolves every token as a plain value, a formatted price or a
 * struck-through price, substitutes the results into the text and sets the text box scale. draw
 * renders the text at the bone's world position and adds a strike line for strike prices.
 */
package com.taltavik.DynamicPanels;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.DynamicPanels.ui.TextBoxDynamicPanel;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.FontSprite;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.multispine.ri_spine.BoneRI;
import com.taltavik.platform.Bitmap;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.PriceUtils;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;

public class Label
{

	public Panel panel;
	public String text;
	/**
	 * Supplies both the draw position and a scale factor.
	 */
	public BoneRI bone;
	public TextBoxDynamicPanel textBox;
	/**
	 * Multiplied by the bone's scale and by any price-width factor in updateText.
	 */
	public float scale;
	/**
	 * Maps each $ token found in text to its latest substituted value.
	 */
	public DictionaryKeyValueTyped<String, String> tokenValues;
	/**
	 * Set by updateText once a $strikeprice$ token is processed; draw then adds the line.
	 */
	public boolean strikeThrough = false;
	
	public Label(GameFont font, Panel panel, String text, BoneRI bone, int width , int height,float scale)
	{
		this.panel = panel;
		this.text = text;
		this.bone = bone;
		tokenValues = new DictionaryKeyValueTyped<String, String>();
        // Until updateText runs, the text box shows the raw text with its tokens. A null font
        // falls back to the default font.
        this.textBox = new TextBoxDynamicPanel(font==null?ExtensionGDX.defaultFont:font,width,text, 1,1, 1, height,null, null);
        // Tokens are split on single spaces, so a token cannot contain a space; for example, "Get
        // $coins|10 now" registers $coins|10.
        String tokens[] = text.split(" ");
        for (int i = 0; i < tokens.length; i++)
        {
        	
        	if(tokens[i].startsWith("$"))
        		tokenValues.put(tokens[i], "not_set");
        }

        this.scale = scale;

	}

    //Strips the '@' marker; with a multiplier, the price is rebuilt from the stored micros value.
    public final String getScaledPrice(String key, float multiplier, String value, String prefix) {
        String result = value.replace("@", "");
        if (multiplier != 1) {
            long priceMicros = Long.parseLong(panel.getValue(key + "_micros", "0"));
            if (priceMicros != 0) {
                result = prefix + PriceUtils.formatMicros((long) (priceMicros * multiplier));
            }
        }
        return result;
    }

    public void draw(PolygonSpriteBatch batch) {
        textBox.draw(batch, bone.getWorldX(), bone.getWorldY(), 1.0f, 255, 255, 255,255);
        if (strikeThrough){
            float len = textBox.font.getStringWidth( (String) textBox.lines.get(0))*1.1f;
            Bitmap.drawLine(batch,bone.getWorldX()- (len/2), bone.getWorldY(),bone.getWorldX() + (len/2),bone.getWorldY(),5,255,0,0,255);
        }
    }

    /**
     * The local scale starts at 1 and only price tokens longer than 8 characters change it, so the
     * last such token decides it. The text box scale is the bone scale × the field scale × this
     * factor. Substitution restarts from text on each call.
     */
    public void updateText() {
        Object keys[] = tokenValues.getAllKeys();

        String curText = text;
        float scale = 1;
        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            // For example, $price$gem-Free reads the value for gem-Free with fallback Free.
            // Without a '-', the fallback is Buy, and the key passed to getValue keeps its '-'
            // part.
            if(key.startsWith("$price$")) {
                String priceKey = key.replace("$price$", "");

                String priceToken = "Buy";
                if(priceKey.contains("-"))
                priceToken = priceKey.split("-")[1];
                String value = panel.getValue(priceKey,priceToken);

                // A value of the form code@amount is shown as prefix+amount only when a currency
                // prefix exists and the font has every sprite for it. Otherwise the '@' is removed
                // and the code and amount are shown together.
                if (value.contains("@")){
                    String[] split =value.split("@");
                    //check if there is a prefix.
                    String prefix =  ExtensionManager.getCurrencyPrefix(split[0]);
                    if (prefix != null){
                        FontSprite[] fs =textBox.font.getSprites(prefix);
                        if (fs != null){
                            boolean hasNullSprites = PriceUtils.hasNullSprite(fs);
                            if (!hasNullSprites) {
                                value = prefix + split[1];
                            }else {
                                value = value.replace("@", "");
                            }
                        }else {
                            value = value.replace("@", "");
                        }

                    }
                    else {
                        value = value.replace("@", "");
                    }
                    if (value.length() > 8){
                        scale = PriceUtils.prefixWidthRatio(textBox.font,value,8);
                    }
                }

                tokenValues.put(key,value);
            } else if (key.startsWith("$strikeprice$")) {
                strikeThrough = true;

                String priceKey = key.replace("$strikeprice$", "");
                float micros = 1;
                // The multiplier is split off before the '-' fallback is looked for, so
                // $strikeprice$gem-Buy*2 reads gem-Buy with fallback Buy and multiplier 2.
                if (priceKey.contains("*")){
                    String[] split = priceKey.split("\\*");
                    priceKey = split[0];
                    micros = Float.parseFloat(split[1]);
                }
                String priceToken = "Buy";
                if(priceKey.contains("-"))
                    priceToken = priceKey.split("-")[1];
                String value = panel.getValue(priceKey,priceToken);
                if (value.contains("@")){
                    String[] split =value.split("@");
                    //check if there is a prefix.
                    String prefix =  ExtensionManager.getCurrencyPrefix(split[0]);
                    if (prefix != null){
                        FontSprite[] fs =textBox.font.getSprites(prefix);
                        if (fs != null && !PriceUtils.hasNullSprite(fs)){
                            String amount = split[1];
                            // A multiplier other than 1 replaces the amount with the stored micros
                            // times the multiplier, provided the stored value is non-zero.
                            if (micros != 1) {
                                long priceMicros = Long.parseLong(panel.getValue(priceKey + "_micros", "0"));
                                if (priceMicros != 0) {
                                    amount = "" + PriceUtils.formatMicros((long) (priceMicros * micros));
                                }
                            }
                            value = prefix + amount;
                        }else {
                            // Without usable prefix sprites getScaledPrice is used, with the raw
                            // code before '@' as the prefix, as when getCurrencyPrefix returns
                            // null.
                            value = getScaledPrice(priceKey, micros, value, split[0]);
                        }

                    }
                    else {
                        value = getScaledPrice(priceKey, micros, value, split[0]);
                    }

                    if (value.length() > 8){
                        scale = PriceUtils.prefixWidthRatio(textBox.font,value,8);
                    }
                }


                tokenValues.put(key,value);
            }else{
                // Other tokens drop every '$' and split on '|'. $coins|0 reads coins with fallback
                // 0, and $coins reads coins with fallback not_set.
                String tokens[] = key.replace("$", "").split("\\|");
                tokenValues.put(key,panel.getValue(tokens[0],(tokens.length > 1)?tokens[1]:("not_set")));
            }

            // Every occurrence of the token in the working text is replaced.
            curText = curText.replace(key,tokenValues.get(key));
        }
        textBox.setText(curText);
        textBox.setScale(bone.getScale() * this.scale * scale);

        textBox.refresh();

    }
		
}
