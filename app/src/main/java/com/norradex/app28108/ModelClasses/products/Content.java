package com.norradex.app28108.ModelClasses.products;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * WordPress "content": {"rendered": ..., "protected": ...}. Read as rendered and as getRendered(),
 * so it is a Java bean. "protected" is a Java keyword, hence the renamed field.
 */
public class Content implements Serializable {
    @SerializedName("protected")
    private Boolean isProtected;
    private String rendered;

    public Content() {
    }

    public Content(Boolean isProtected, String rendered) {
        this.isProtected = isProtected;
        this.rendered = rendered;
    }

    public String getRendered() {
        return rendered;
    }
}
