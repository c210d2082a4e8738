package com.norradex.app28108.ModelClasses.products;

import java.io.Serializable;

/**
 * A product image. Read as src and as getSrc() from Kotlin, so it is a Java bean; Serializable as
 * part of a Serializable Product.
 */
public class Image implements Serializable {
    private String src;

    public Image() {
    }

    public String getSrc() {
        return src;
    }
}
