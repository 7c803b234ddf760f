package sk.minotra.j2ab;

/**
 * <p><span class="declaration"><code>CLASS {@link sk.minotra.j2ab.R}</code></span></p>
 * <p>Automatically generated file. DO NOT MODIFY</p>
 */  
public final class R {
    /**
     * <p><span class="declaration"><code>CLASS {@link sk.minotra.j2ab.R.attr}</code></span></p>
     * <p>Attribute declarations.</p>
     */  
    
	public static final class attr {}
    
    /**
     * <p><span class="declaration"><code>CLASS {@link sk.minotra.j2ab.R.drawable}</code></span></p>
     * <p>Drawable resources.</p>
     */  
    
	public static final class drawable {
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.drawable#ic_launcher}</code> = 2130837504</span></p>
         */  
        
    	public static final int ic_launcher = 2130837504;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.drawable#icon}</code> = 2130837505</span></p>
         */  
        
    	public static final int icon = 2130837505;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.drawable#inlogic}</code> = 2130837506</span></p>
         */  
        
    	public static final int inlogic = 2130837506;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.drawable#no}</code> = 2130837507</span></p>
         */  
        
    	public static final int no = 2130837507;
        
    }
    
    /**
     * <p><span class="declaration"><code>CLASS {@link sk.minotra.j2ab.R.id}</code></span></p>
     * <p>Resource identifiers.</p>
     */  
    
	public static final class id {
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#customTextView}</code> = 2131165184</span></p>
         */  
        
    	public static final int customTextView = 2131165184;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#editText}</code> = 2131165186</span></p>
         */  
        
    	public static final int editText = 2131165186;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#imageView1}</code> = 2131165199</span></p>
         */  
        
    	public static final int imageView1 = 2131165199;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#midpform}</code> = 2131165187</span></p>
         */  
        
    	public static final int midpform = 2131165187;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#midpgauge}</code> = 2131165188</span></p>
         */  
        
    	public static final int midpgauge = 2131165188;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#midpgauge_label}</code> = 2131165189</span></p>
         */  
        
    	public static final int midpgauge_label = 2131165189;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#midpgauge_progressbar}</code> = 2131165190</span></p>
         */  
        
    	public static final int midpgauge_progressbar = 2131165190;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#midplist}</code> = 2131165191</span></p>
         */  
        
    	public static final int midplist = 2131165191;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#midplistitem}</code> = 2131165192</span></p>
         */  
        
    	public static final int midplistitem = 2131165192;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#midplistitem_image}</code> = 2131165193</span></p>
         */  
        
    	public static final int midplistitem_image = 2131165193;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#midplistitem_text}</code> = 2131165194</span></p>
         */  
        
    	public static final int midplistitem_text = 2131165194;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#midpstringitem}</code> = 2131165195</span></p>
         */  
        
    	public static final int midpstringitem = 2131165195;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#midpstringitem_label}</code> = 2131165196</span></p>
         */  
        
    	public static final int midpstringitem_label = 2131165196;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#midpstringitem_value}</code> = 2131165197</span></p>
         */  
        
    	public static final int midpstringitem_value = 2131165197;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#plus1BannerView}</code> = 2131165198</span></p>
         */  
        
    	public static final int plus1BannerView = 2131165198;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.id#relativeLayout1}</code> = 2131165185</span></p>
         */  
        
    	public static final int relativeLayout1 = 2131165185;
        
    }
    
    /**
     * <p><span class="declaration"><code>CLASS {@link sk.minotra.j2ab.R.layout}</code></span></p>
     * <p>Layout definitions</p>
     */  
    
	public static final class layout {
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.layout#custom_dialog}</code> = 2130903040</span></p>
         */  
        
    	public static final int custom_dialog = 2130903040;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.layout#dialog_text_entry}</code> = 2130903041</span></p>
         */  
        
    	public static final int dialog_text_entry = 2130903041;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.layout#main}</code> = 2130903042</span></p>
         */  
        
    	public static final int main = 2130903042;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.layout#midpform}</code> = 2130903043</span></p>
         */  
        
    	public static final int midpform = 2130903043;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.layout#midpgauge}</code> = 2130903044</span></p>
         */  
        
    	public static final int midpgauge = 2130903044;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.layout#midplist}</code> = 2130903045</span></p>
         */  
        
    	public static final int midplist = 2130903045;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.layout#midplistitem}</code> = 2130903046</span></p>
         */  
        
    	public static final int midplistitem = 2130903046;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.layout#midpstringitem}</code> = 2130903047</span></p>
         */  
        
    	public static final int midpstringitem = 2130903047;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.layout#plus1wapstart}</code> = 2130903048</span></p>
         */  
        
    	public static final int plus1wapstart = 2130903048;
        
        
        /**
         * <p><span class="declaration"><code>ID {@link sk.minotra.j2ab.R.layout#splash}</code> = 2130903049</span></p>
         */  
        
    	public static final int splash = 2130903049;
        
    }
    
    /**
     * <p><span class="declaration"><code>CLASS {@link sk.minotra.j2ab.R.raw}</code></span></p>
     * <p>Various raw resources</p>
     * <p><b>Contents</b></p>
     * <ul><li><code>{@link sk.minotra.j2ab.R.raw#text}</code></li></ul>
     */  
    
	public static final class raw {
        
        /**
         * <p><span class="declaration"><code>RAW_DATA {@link sk.minotra.j2ab.R.raw#text}</code> = 2130968576</span></p>
         */  
        
    	public static final int text = 2130968576;
        
    }
    
    /**
     * <p><span class="declaration"><code>CLASS {@link sk.minotra.j2ab.R.string}</code></span></p>
     * <p>String definitions.</p>
     */  
    
	public static final class string {
        
        /**
         * <p><span class="declaration"><code>STRING {@link sk.minotra.j2ab.R.string#app_name}</code> = 2131034112</span></p>
         * <p>String definition with id 'app_name'</p>
         */  
        
    	public static final int app_name = 2131034112;
        
        /**
         * <p><span class="declaration"><code>STRING {@link sk.minotra.j2ab.R.string#btn_cancel}</code> = 2131034113</span></p>
         * <p>String definition with id 'btn_cancel'</p>
         */  
        
    	public static final int btn_cancel = 2131034113;
        
        /**
         * <p><span class="declaration"><code>STRING {@link sk.minotra.j2ab.R.string#btn_ok}</code> = 2131034114</span></p>
         * <p>String definition with id 'btn_ok'</p>
         */  
        
    	public static final int btn_ok = 2131034114;
        
        /**
         * <p><span class="declaration"><code>STRING {@link sk.minotra.j2ab.R.string#hello}</code> = 2131034115</span></p>
         * <p>String definition with id 'hello'</p>
         */  
        
    	public static final int hello = 2131034115;
        
    }
    
    /**
     * <p><span class="declaration"><code>CLASS {@link sk.minotra.j2ab.R.style}</code></span></p>
     * <p>Style declarations</p>
     * <p><b>Contents</b></p>
     * <ul><li><code>{@link sk.minotra.j2ab.R.style#Theme_NoBackground}</code></li></ul>
     */  
    
	public static final class style {
        
        /**
         * <p><span class="declaration"><code>STYLE {@link sk.minotra.j2ab.R.style#Theme_NoBackground}</code> = 2131099648</span></p>
         */  
        
    	public static final int Theme_NoBackground = 2131099648;
        
    }
}
