/*
 * Expandable group for one university. The name is passed to the library as the group title that
 * ScholarshipsAdapter shows, and the programme list is passed as its children. The id, the name
 * and the same list object are also kept in public fields.
 */
package com.app.unicaf.view.adapter;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class University extends ExpandableGroup<Programme> {
    public String id;
    public String name;
    public List<Programme> programmes;

    public University(String id, String name, List<Programme> programmes) {
        super(name, programmes);

        this.id = id;
        this.name = name;
        this.programmes = programmes;
    }
}
