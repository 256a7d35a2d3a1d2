/*
 * Mutable bean behind ActionV1 that is created empty and filled through its setters. Every field
 * stays null until it is set. It implements Serializable, so it can be kept or passed in
 * serialized form.
 */
package com.hp.tpd.share.web.v1.wrappers;

import com.hp.tpd.share.web.v1.model.ActionV1;

import java.io.Serializable;

/**
 * An action offered to a client: its name, uri, view and category.
 */
public class ActionWrapperV1 implements ActionV1, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String uri;
    private String view;
    private String category;

    public ActionWrapperV1() {
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
