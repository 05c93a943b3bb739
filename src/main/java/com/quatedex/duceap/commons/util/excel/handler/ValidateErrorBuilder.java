/*
 * Collects property-to-error-message pairs for validation. build hands out the map and ends the
 * builder: later put or build calls throw IllegalStateException.
 */
package com.quatedex.duceap.commons.util.excel.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义校验Builder
 *
 */
public class ValidateErrorBuilder {

    public static Builder builder() {
        return new Builder();
    }

    public final static class Builder {
        private Map<String, String> map;

        /**
         * Set true in the constructor and cleared by build; it is the only guard on put and build.
         */
        private boolean underConstruction = false;

        private Builder() {
            this.map = new HashMap<>();
            this.underConstruction = true;
        }

        public Builder put(String property, String errorMsg) {
            if (!underConstruction) {
                throw new IllegalStateException("ValidateErrorBuilder.builder已经构建完毕，不能再添加数据！");
            }
            // Repeating a property replaces its earlier message.
            this.map.put(property, errorMsg);
            return this;
        }

        /**
         * Returns the builder's own map, not a copy; a second build throws the same message.
         */
        public Map<String, String> build() {
            if (!underConstruction) {
                throw new IllegalStateException("ValidateErrorBuilder.builder已经构建完毕，不能再添加数据！");
            }
            this.underConstruction = false;
            return this.map;
        }
    }
}
