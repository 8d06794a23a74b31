/*
 * An empty class with no fields or methods beyond its constructor.
 */
package tai.mengzhu.circle.entity;

public final class UserEvent {
    public UserEvent() {
    }
}
