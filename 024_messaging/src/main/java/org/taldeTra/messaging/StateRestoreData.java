package org.taldeTra.messaging;

/**
 * A screen state to go back to and the data it needs.
 */
class StateRestoreData {

    private final int id;
    private final Object data;

    public StateRestoreData(int id, Object data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public Object getData() {
        return data;
    }
}
