/*
 * Stores a location (a sent point, an ongoing share or a finished share) and converts it to and
 * from its JSON form, where the type is an integer id. idFromType is the only mapping. typeFromId
 * inverts it by calling idFromType on the enum values in order. So every enum value needs a case
 * in the switch, or the scan can throw.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.datatypes.json.JsonLocation;
import io.olvid.windows.messenger.database.tables.gen.LocationGenerated;

import java.util.Arrays;
import java.util.Optional;

@DatabaseTable(tableName = "location_table")
public class Location extends LocationGenerated<Location> {
	/**
	 * The stream stops at the first match, so 2 gives SHARE, while an unmatched id such as 0 or 4
	 * gives empty.
	 */
	public static Optional<LocationGenerated.Type> typeFromId(int id) {
		return Arrays.stream(LocationGenerated.Type.values())
				.filter(t -> idFromType(t) == id)
				.findFirst();
	}

	public static int idFromType(LocationGenerated.Type type) {
		switch (type) {
			case SEND -> {
				return 1;
			}
			case SHARE -> {
				return 2;
			}
			case SHARE_FINISHED -> {
				return 3;
			}
			default -> throw new IllegalStateException();
		}

	}

	public Location() {
		super();
	}

	public Location(long genId) {
		super(genId);
	}

	public Location(Type type, long timestamp, Long count, Long sharingInterval, Long sharingExpiration, double latitude, double longitude, Double altitude, Float precision, String address) {
		super(0, type, timestamp, count, sharingInterval, sharingExpiration, latitude, longitude, altitude, precision, address);
	}

	@Override
	protected Class<Location> getClazz() {
		return Location.class;
	}

	/**
	 * An unrecognised type id produces an empty result and no row, instead of an exception. All
	 * other fields are copied as given, including nullable ones.
	 */
	public static Optional<Location> of(JsonLocation jsonLocation) {
		Optional<Type> typeOpt = typeFromId(jsonLocation.getType());
		if (typeOpt.isEmpty()) {
			return Optional.empty();
		}
		Location location = new Location(typeOpt.get(),
				jsonLocation.getTimestamp(),
				jsonLocation.getCount(),
				jsonLocation.getSharingInterval(),
				jsonLocation.getSharingExpiration(),
				jsonLocation.getLatitude(),
				jsonLocation.getLongitude(),
				jsonLocation.getAltitude(),
				jsonLocation.getPrecision(),
				jsonLocation.getAddress());
		return Optional.of(location);
	}

	/**
	 * The type goes back through idFromType, so a row read from JSON and written again keeps its
	 * id; SHARE_FINISHED becomes 3.
	 */
	public JsonLocation toJson() {
		JsonLocation jsonLocation = new JsonLocation();
		jsonLocation.setType(Location.idFromType(this.type));
		jsonLocation.setTimestamp(this.timestamp);
		jsonLocation.setCount(this.count);
		jsonLocation.setSharingInterval(this.sharingInterval);
		jsonLocation.setSharingExpiration(this.sharingExpiration);
		jsonLocation.setLatitude(this.latitude);
		jsonLocation.setLongitude(this.longitude);
		jsonLocation.setAltitude(this.altitude);
		jsonLocation.setPrecision(this.precision);
		jsonLocation.setAddress(this.address);
		return jsonLocation;
	}
}
