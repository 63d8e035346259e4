package app.state;

public abstract class ResourceIds {

    public static final int ID;

    static {
        ID = 2131362554;
    }
}
