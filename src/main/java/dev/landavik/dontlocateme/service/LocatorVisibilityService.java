/*
 * Hides players from the locator bar by setting their waypoint transmit range attribute to zero,
 * and shows them again by restoring a remembered range. Each change is recorded per player UUID in
 * the server's LocatorPreferenceData, which holds the range to restore and a last known name.
 * Online players are changed at once, while offline players get a hidden or pending-restore record
 * that applyPreference settles once they are online. The class also resolves command targets and
 * builds name suggestions from online players, stored records, ops and the whitelist.
 */
package dev.landavik.dontlocateme.service;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.landavik.dontlocateme.DontLocateMe;
import dev.landavik.dontlocateme.data.LocatorPreferenceData;
import dev.landavik.dontlocateme.data.PlayerLocatorPreference;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.StoredUserEntry;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.gamerules.GameRules;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LocatorVisibilityService {
  /**
   * Fallback restore range whenever neither a stored value nor the player's current base value is
   * usable.
   */
  public static final double DEFAULT_TRANSMIT_RANGE = 60_000_000.0D;
  public static final Holder<Attribute> TRANSMIT_RANGE = Attributes.WAYPOINT_TRANSMIT_RANGE;

  private static final Logger LOGGER = LoggerFactory.getLogger(DontLocateMe.MOD_ID);

  /**
   * Reports whether the hidden state flipped; hiding an already hidden player still rewrites its
   * record and zeroes the attribute but returns UNCHANGED.
   */
  public enum VisibilityResult {
    CHANGED,
    UNCHANGED
  }

  /**
   * The name may be the UUID's text form when bestName finds no known name.
   */
  public record ResolvedPlayer(UUID uuid, String name) {}

  private LocatorVisibilityService() {}

  public static MinecraftServer serverOf(ServerPlayer player) {
    return player.level().getServer();
  }

  public static boolean isLocatorBarEnabled(MinecraftServer server) {
    return server.getGameRules().get(GameRules.LOCATOR_BAR);
  }

  /**
   * Players without a record are left alone, and a record that is neither hidden nor pending
   * restore is kept untouched.
   */
  public static void applyPreference(ServerPlayer player, LocatorPreferenceData data) {
    UUID uuid = player.getUUID();
    PlayerLocatorPreference preference = data.get(uuid);
    if (preference == null) {
      return;
    }

    AttributeInstance attribute = transmitRange(player);
    if (attribute == null) {
      return;
    }

    String name = player.getGameProfile().name();
    if (preference.hidden()) {
      // Skips the write when the attribute is already zero.
      if (attribute.getBaseValue() != 0.0D) {
        attribute.setBaseValue(0.0D);
      }
      // Re-stores the record with the same restore range so the last known name follows the
      // player's current name.
      data.put(uuid, PlayerLocatorPreference.hidden(preference.restoreTransmitRange(), name));
    } else if (preference.pendingRestore()) {
      // A "show" was requested while the player was offline; restore it now.
      attribute.setBaseValue(restoreValue(preference));
      data.remove(uuid);
    }
  }

  /**
   * Any exception is logged and dropped, so a failing preference never reaches the caller.
   */
  public static void safeApplyPreference(ServerPlayer player) {
    try {
      MinecraftServer server = serverOf(player);
      if (server == null) {
        return;
      }
      applyPreference(player, LocatorPreferenceData.get(server));
    } catch (Exception e) {
      LOGGER.warn(
          "Could not apply locator preference for {}: {}",
          player.getGameProfile().name(),
          e.toString());
    }
  }

  public static VisibilityResult hidePlayer(MinecraftServer server, UUID uuid, @Nullable String cachedName) {
    LocatorPreferenceData data = LocatorPreferenceData.get(server);
    // getPlayer returns null for an offline UUID, which selects the offline path.
    ServerPlayer online = server.getPlayerList().getPlayer(uuid);
    if (online != null) {
      return hideOnline(online, data);
    }
    return hideOffline(data, uuid, cachedName);
  }

  public static VisibilityResult showPlayer(MinecraftServer server, UUID uuid, @Nullable String cachedName) {
    LocatorPreferenceData data = LocatorPreferenceData.get(server);
    ServerPlayer online = server.getPlayerList().getPlayer(uuid);
    if (online != null) {
      return showOnline(online, data);
    }
    return showOffline(data, uuid, cachedName);
  }

  public static boolean isHidden(ServerPlayer player, LocatorPreferenceData data) {
    PlayerLocatorPreference preference = data.get(player.getUUID());
    return preference != null && preference.hidden();
  }

  public static boolean isHidden(UUID uuid, LocatorPreferenceData data) {
    PlayerLocatorPreference preference = data.get(uuid);
    return preference != null && preference.hidden();
  }

  /**
   * Lookup order is UUID text, an online player's name, stored last known names, then ops and
   * finally whitelist entries; matches against stored, op and whitelist names use exact,
   * case-sensitive equality. If two records share a name, whichever the map yields first wins. An
   * empty result means no source knows the input.
   */
  public static Optional<ResolvedPlayer> resolveTarget(MinecraftServer server, String input) {
    UUID uuid = parseUuid(input);
    if (uuid != null) {
      // Any well-formed UUID is accepted, even one no source knows.
      return Optional.of(new ResolvedPlayer(uuid, bestName(server, uuid)));
    }

    PlayerList playerList = server.getPlayerList();
    ServerPlayer online = playerList.getPlayerByName(input);
    if (online != null) {
      return Optional.of(new ResolvedPlayer(online.getUUID(), online.getGameProfile().name()));
    }

    LocatorPreferenceData data = LocatorPreferenceData.get(server);
    for (Map.Entry<UUID, PlayerLocatorPreference> entry : data.preferences().entrySet()) {
      if (input.equals(entry.getValue().lastKnownName())) {
        return Optional.of(new ResolvedPlayer(entry.getKey(), input));
      }
    }

    Optional<NameAndId> known = findByName(playerList.getOps().getEntries(), input);
    if (known.isEmpty()) {
      known = findByName(playerList.getWhiteList().getEntries(), input);
    }
    return known.map(id -> new ResolvedPlayer(id.id(), id.name()));
  }

  public static CompletableFuture<Suggestions> suggestTargets(
      CommandSourceStack source, SuggestionsBuilder builder) {
    MinecraftServer server = source.getServer();
    // The TreeSet drops duplicates and returns names in sorted, case-sensitive order.
    Set<String> names = new TreeSet<>();
    for (ServerPlayer player : server.getPlayerList().getPlayers()) {
      names.add(player.getGameProfile().name());
    }

    LocatorPreferenceData data = LocatorPreferenceData.get(server);
    for (PlayerLocatorPreference preference : data.preferences().values()) {
      if (preference.lastKnownName() != null) {
        names.add(preference.lastKnownName());
      }
    }

    addKnownNames(names, server.getPlayerList().getOps().getEntries());
    addKnownNames(names, server.getPlayerList().getWhiteList().getEntries());

    // Prefix matching ignores case: typing "al" suggests both "Alex" and "alice".
    String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
    for (String name : names) {
      if (name.toLowerCase(Locale.ROOT).startsWith(typed)) {
        builder.suggest(name);
      }
    }
    return builder.buildFuture();
  }

  /**
   * The restore range prefers a usable stored value, then the current base value, then the
   * default. Keeping the stored value first matters when re-hiding: the base value is then zero,
   * and capturing it would leave nothing usable to restore later.
   */
  private static VisibilityResult hideOnline(ServerPlayer player, LocatorPreferenceData data) {
    UUID uuid = player.getUUID();
    String name = player.getGameProfile().name();
    AttributeInstance attribute = transmitRange(player);
    PlayerLocatorPreference existing = data.get(uuid);

    double restore = DEFAULT_TRANSMIT_RANGE;
    if (existing != null && isUsableRestore(existing.restoreTransmitRange())) {
      restore = existing.restoreTransmitRange();
    } else if (attribute != null && isUsableRestore(attribute.getBaseValue())) {
      restore = attribute.getBaseValue();
    }

    // Read before the put below, which always writes a hidden record.
    boolean wasHidden = existing != null && existing.hidden();
    // Without the attribute only the record is written.
    if (attribute != null) {
      attribute.setBaseValue(0.0D);
    }
    data.put(uuid, PlayerLocatorPreference.hidden(restore, name));

    return wasHidden ? VisibilityResult.UNCHANGED : VisibilityResult.CHANGED;
  }

  /**
   * An offline player's attribute cannot be read, so the restore range comes from the stored
   * record or the default.
   */
  private static VisibilityResult hideOffline(LocatorPreferenceData data, UUID uuid, @Nullable String cachedName) {
    PlayerLocatorPreference existing = data.get(uuid);
    boolean wasHidden = existing != null && existing.hidden();

    double restore = DEFAULT_TRANSMIT_RANGE;
    if (existing != null && isUsableRestore(existing.restoreTransmitRange())) {
      restore = existing.restoreTransmitRange();
    }

    // The name is cachedName, else the stored name, and may be null.
    String name = resolveName(cachedName, existing);
    data.put(uuid, PlayerLocatorPreference.hidden(restore, name));

    return wasHidden ? VisibilityResult.UNCHANGED : VisibilityResult.CHANGED;
  }

  /**
   * A hidden or pending-restore record is consumed by restoring its range and removing it. Any
   * other record is removed as well, and a base value that is not usable is reset to the default
   * even with no record, for example a base of 0 becomes 60,000,000.
   */
  private static VisibilityResult showOnline(ServerPlayer player, LocatorPreferenceData data) {
    UUID uuid = player.getUUID();
    AttributeInstance attribute = transmitRange(player);
    PlayerLocatorPreference existing = data.get(uuid);

    if (existing != null && (existing.hidden() || existing.pendingRestore())) {
      if (attribute != null) {
        attribute.setBaseValue(restoreValue(existing));
      }
      data.remove(uuid);
      return VisibilityResult.CHANGED;
    }

    if (existing != null) {
      data.remove(uuid);
    }

    // Also catches a range zeroed or made invalid outside this class.
    if (attribute != null && !isUsableRestore(attribute.getBaseValue())) {
      attribute.setBaseValue(DEFAULT_TRANSMIT_RANGE);
      return VisibilityResult.CHANGED;
    }
    return VisibilityResult.UNCHANGED;
  }

  /**
   * Only a hidden record is converted; an existing pending restore or a missing record yields
   * UNCHANGED and changes nothing.
   */
  private static VisibilityResult showOffline(LocatorPreferenceData data, UUID uuid, @Nullable String cachedName) {
    PlayerLocatorPreference existing = data.get(uuid);
    if (existing != null && existing.hidden()) {
      // The attribute is restored on the player's next join.
      double restore = restoreValue(existing);
      String name = resolveName(cachedName, existing);
      data.put(uuid, PlayerLocatorPreference.pendingRestore(restore, name));
      return VisibilityResult.CHANGED;
    }
    return VisibilityResult.UNCHANGED;
  }

  /**
   * Stored values that fail isUsableRestore are logged and replaced by the default rather than
   * applied.
   */
  private static double restoreValue(PlayerLocatorPreference preference) {
    double restore = preference.restoreTransmitRange();
    if (!isUsableRestore(restore)) {
      LOGGER.warn(
          "Stored restore transmit range {} is invalid, falling back to {}",
          restore,
          DEFAULT_TRANSMIT_RANGE);
      return DEFAULT_TRANSMIT_RANGE;
    }
    return restore;
  }

  /**
   * Rejects zero, which is the hidden value itself, plus negatives, NaN and infinities; for
   * example 0.0 and -1.0 are both unusable.
   */
  private static boolean isUsableRestore(double value) {
    return Double.isFinite(value) && value > 0.0D;
  }

  @Nullable
  private static AttributeInstance transmitRange(ServerPlayer player) {
    return player.getAttribute(TRANSMIT_RANGE);
  }

  /**
   * Returns null when no name was passed and the record is missing or has no name.
   */
  private static String resolveName(
      @Nullable String cachedName, @Nullable PlayerLocatorPreference existing) {
    if (cachedName != null) {
      return cachedName;
    }
    return existing != null ? existing.lastKnownName() : null;
  }

  /**
   * Falls back through online profile, stored name, ops and whitelist, and ends with the UUID's
   * text form, so it never returns null.
   */
  private static String bestName(MinecraftServer server, UUID uuid) {
    ServerPlayer online = server.getPlayerList().getPlayer(uuid);
    if (online != null) {
      return online.getGameProfile().name();
    }

    PlayerLocatorPreference preference =
        LocatorPreferenceData.get(server).get(uuid);
    if (preference != null && preference.lastKnownName() != null) {
      return preference.lastKnownName();
    }

    Optional<NameAndId> known = findById(server.getPlayerList().getOps().getEntries(), uuid);
    if (known.isEmpty()) {
      known = findById(server.getPlayerList().getWhiteList().getEntries(), uuid);
    }
    return known.map(NameAndId::name).orElse(uuid.toString());
  }

  private static Optional<NameAndId> findByName(
      Collection<? extends StoredUserEntry<NameAndId>> entries, String name) {
    for (StoredUserEntry<NameAndId> entry : entries) {
      NameAndId id = entry.getUser();
      // Entries whose user is null are skipped; names must match exactly, case included.
      if (id != null && name.equals(id.name())) {
        return Optional.of(id);
      }
    }
    return Optional.empty();
  }

  private static Optional<NameAndId> findById(
      Collection<? extends StoredUserEntry<NameAndId>> entries, UUID uuid) {
    for (StoredUserEntry<NameAndId> entry : entries) {
      NameAndId id = entry.getUser();
      if (id != null && uuid.equals(id.id())) {
        return Optional.of(id);
      }
    }
    return Optional.empty();
  }

  private static void addKnownNames(
      Set<String> names, Collection<? extends StoredUserEntry<NameAndId>> entries) {
    for (StoredUserEntry<NameAndId> entry : entries) {
      NameAndId id = entry.getUser();
      if (id != null) {
        names.add(id.name());
      }
    }
  }

  @Nullable
  private static UUID parseUuid(String input) {
    try {
      return UUID.fromString(input);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
