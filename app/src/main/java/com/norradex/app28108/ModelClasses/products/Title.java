package com.norradex.app28108.ModelClasses.products;

import java.io.Serializable;

/**
 * WordPress "title": {"rendered": ...}. Read as rendered and as getRendered(), and rendered is
 * assigned, so it is a Java bean; Serializable as part of a Serializable Product.
 */
public class Title implements Serializable {
    private String rendered;

    public Title() {
    }

    public Title(String rendered) {
        this.rendered = rendered;
    }

    public String getRendered() {
        return rendered;
    }

    public void setRendered(String rendered) {
        this.rendered = rendered;
    }
}
