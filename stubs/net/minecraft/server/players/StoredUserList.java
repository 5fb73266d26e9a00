// Stand-in for Minecraft's StoredUserList, the base of the ops list and the whitelist.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoredUserList<T> {
    private final List<StoredUserEntry<T>> entries = new ArrayList<>();

    public void add(StoredUserEntry<T> entry) {
        entries.add(entry);
    }

    public Collection<StoredUserEntry<T>> getEntries() {
        return entries;
    }
}
