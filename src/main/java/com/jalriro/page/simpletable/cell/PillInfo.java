package com.jalriro.page.simpletable.cell;

import com.jalriro.ui.EnEditText;

import java.util.List;

/**
 * One typeahead match shown in the tray: the option's text, its match score, the positions of
 * the matched characters and the field a tap fills in.
 */
public class PillInfo {
    public final String text;
    public final float rank;
    public final List<Integer> indices;
    public final EnEditText edit;

    public PillInfo(String text, float rank, List<Integer> indices, EnEditText edit) {
        this.text = text;
        this.rank = rank;
        this.indices = indices;
        this.edit = edit;
    }
}
