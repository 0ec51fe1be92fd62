/*
 * Lets Html.fromHtml render lists: each opening li starts a new line with a bullet and a space,
 * and each closing ul adds a trailing newline.
 */
package com.xf.iala.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Class used for handling html list tags.
 */
public class ListTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
        if(tag.equals("ul") && !opening) output.append("\n");
        if(tag.equals("li") && opening) output.append("\n\u2022 ");
    }
}
