package com.norradex.app28108.ModelClasses.GenericDrawer;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The cached drawer menu: Room row of table drawer, holding the menu array as JSON text through
 * DataConverter.fromDataArray. Kotlin calls setData(...) as a method, so it is a Java bean. The
 * fixed id 0 keeps a single row under REPLACE.
 */
@Entity(tableName = "drawer")
public class DrawerItems {
    @PrimaryKey
    private int id;
    private Data[] data;

    public DrawerItems() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Data[] getData() {
        return data;
    }

    public void setData(Data[] data) {
        this.data = data;
    }
}
