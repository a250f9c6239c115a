package unnamed;

/**
 * The handset the game runs on, by the name that the phone reports.
 */
public class Platform {

    public final String name;

    public Platform(String name) {
        this.name = name;
    }
}
