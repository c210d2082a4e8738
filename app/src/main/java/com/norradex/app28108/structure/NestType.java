package com.norradex.app28108.structure;

/**
 * How groups of a {@link MultiLevelListView} open.
 */
public enum NestType {
    /**
     * Any number of groups may be open at the same time.
     */
    MULTIPLE
}
