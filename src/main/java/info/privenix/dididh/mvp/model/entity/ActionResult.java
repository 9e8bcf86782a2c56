package info.privenix.dididh.mvp.model.entity;

/**
 * Reply of a call that only reports success. Callers use nothing but the fact that it arrived,
 * so it has no members.
 */
public class ActionResult {
}
