/**
 * An actor whose only state is one physical body.
 */
public class Actor {
    public Body body = new Body();
}
