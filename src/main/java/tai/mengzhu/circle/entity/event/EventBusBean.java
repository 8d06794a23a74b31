package tai.mengzhu.circle.entity.event;

/**
 * The app's EventBus message. tag: 10086 reload the project lists, 11000 a project was edited
 * (object2 set: finished or removed), 11001 reload the finished list, 11002 a day's record changed
 * (position 1, object1 the project id, object2 an optional JgBean), 11003 a project's rates
 * changed (object1 the project).
 */
public final class EventBusBean {
    private final int tag;
    private int position;
    private Object object1;
    private Object object2;

    public EventBusBean(int tag) {
        this.tag = tag;
    }

    public EventBusBean(int tag, Object object1) {
        this.tag = tag;
        this.object1 = object1;
    }

    public EventBusBean(int tag, Object object1, Object object2) {
        this.tag = tag;
        this.object1 = object1;
        this.object2 = object2;
    }

    public EventBusBean(int tag, int position, Object object1, Object object2) {
        this(tag, position, object1);
        this.object2 = object2;
    }

    public EventBusBean(int tag, int position, Object object1) {
        this.tag = tag;
        this.position = position;
        this.object1 = object1;
    }

    public final int getTag() {
        return tag;
    }

    public final int getPosition() {
        return position;
    }

    public final Object getObject1() {
        return object1;
    }

    public final Object getObject2() {
        return object2;
    }
}
