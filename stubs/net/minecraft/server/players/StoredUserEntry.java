// Stand-in for Minecraft's StoredUserEntry: one entry of the ops list or the whitelist.
package net.minecraft.server.players;

public class StoredUserEntry<T> {
    private final T user;

    public StoredUserEntry(T user) {
        this.user = user;
    }

    public T getUser() {
        return user;
    }
}
