/*
 * Wraps the form model's value access for subclasses. Setters store a DynamicObject by its primary
 * key and any other value unchanged, and getters cast the raw model value to the expected type.
 * isBotpCreate reads the parent view's model to tell whether a source bill type is present.
 */
package kd.tmc.fs.formplugin.common;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;

public class DynamicFormPlugin extends AbstractFormPlugin {

    /**
     * A DynamicObject is stored as its primary key, so the model receives the id. Anything else,
     * null included, is passed through as is.
     */
    public void setValue(String key, Object value) {
        if (value instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) value;
            this.getModel().setValue(key, dy.getPkValue());
        } else {
            this.getModel().setValue(key, value);
        }
    }

    /**
     * Same conversion as the header setter, applied to the given entry row index.
     */
    public void setValue(String key, Object value, int rowIndex) {
        if (value instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) value;
            this.getModel().setValue(key, dy.getPkValue(), rowIndex);
        } else {
            this.getModel().setValue(key, value, rowIndex);
        }
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) this.getModel().getValue(key);
    }

    public DynamicObject getDynamicObject(String key, int rowIndex) {
        return (DynamicObject) this.getModel().getValue(key, rowIndex);
    }

    /**
     * Returns null when the field is empty. Otherwise it expects the primary key to be a Long,
     * because the cast fails for any other key type.
     */
    public Long getPk(String key) {
        DynamicObject basedata = getDynamicObject(key);
        return basedata == null ? null : (Long) basedata.getPkValue();
    }

    public Long getPk(String key, int rowIndex) {
        DynamicObject basedata = getDynamicObject(key, rowIndex);
        return basedata == null ? null : (Long)basedata.getPkValue();
    }

    public BigDecimal getBigDecimal(String key) {
        return (BigDecimal) this.getModel().getValue(key);
    }

    public BigDecimal getBigDecimal(String key, int rowIndex) {
        return (BigDecimal) this.getModel().getValue(key, rowIndex);
    }

    public String getString(String key) {
        return (String) this.getModel().getValue(key);
    }

    public Object getValue(String key) {
        return this.getModel().getValue(key);
    }

    /**
     * Needs a parent view. Returns true only when that view's sourcebilltype is present and not
     * blank after trimming, so null, "" and whitespace all give false.
     */
    public boolean isBotpCreate() {
        Object source = this.getView().getParentView().getModel().getValue("sourcebilltype");
        if (source == null || source.toString().trim().isEmpty()) {
            return false;
        }
        return true;
    }
}
