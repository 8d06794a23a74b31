// Stand-in for LitePal's LitePalSupport: an entity stored in its own table, one column per field.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    /** Updates the row whose id this object carries, or inserts a row and sets the id; false if the write failed. */
    public boolean save() {
        return LitePal.save(this);
    }
}
