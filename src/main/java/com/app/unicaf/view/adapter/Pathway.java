/*
 * Groups Module items under a titled pathway for the expandable list library, keeping title,
 * description and modules as public fields.
 */
package com.app.unicaf.view.adapter;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class Pathway extends ExpandableGroup<Module> {
    public Pathway(String title, String description, List<Module> items) {
        super(title, items);
        name = title;
        this.description = description;
        modules = items;
    }

    public String name;
    public String description;
    public List<Module> modules;
}
