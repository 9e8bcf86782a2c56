/*
 * Parsed reply telling whether the current anime is collected; a missing field reads as false.
 */
package info.privenix.dididh.mvp.model.entity;

public class CollectStatus {
    private boolean collect;

    public boolean getCollect() {
        return collect;
    }
}
