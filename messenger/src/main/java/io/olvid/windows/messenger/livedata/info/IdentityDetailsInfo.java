/*
 * Holds the optional name, position, company and photo parts of an identity and builds display
 * strings from them in the format asked for. It can be built from a database IdentityDetails or
 * from engine JsonIdentityDetails.
 */
package io.olvid.windows.messenger.livedata.info;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;

import java.util.List;
import java.util.Optional;

/**
 * Informations about an identity (not the same as a contact).
 */
public record IdentityDetailsInfo(
        Optional<String> firstName,
        Optional<String> lastName,
        Optional<String> company,
        Optional<String> position,
        Optional<String> photoUrl
) {
    public IdentityDetailsInfo(IdentityDetails details) {
        this(details.getFirstName(), details.getLastName(), details.getCompany(), details.getPosition(), details.getPhotoUrl());
    }

    /**
     * Null fields in the JSON details become empty Optionals; the JSON form carries no photo URL
     * here, so photoUrl is always empty.
     */
    public IdentityDetailsInfo(JsonIdentityDetails details) {
        this(Optional.ofNullable(details.getFirstName()), Optional.ofNullable(details.getLastName()), Optional.ofNullable(details.getCompany()), Optional.ofNullable(details.getPosition()), Optional.empty());
    }


    public enum Format {
        FIRST_LAST_POSITION_COMPANY,
        FIRST_LAST,
        POSITION_COMPANY,
        FOR_SEARCH
    }

    /**
     * First and last name are joined with a space, and position and company with " @ ".
     * FIRST_LAST_POSITION_COMPANY puts the second part in parentheses after the first. FOR_SEARCH
     * joins all four fields with spaces. When the joined result is empty, the method returns null
     * rather than an empty string, so callers must allow for null.
     */
    public String getDisplayName(Format format) {
        Optional<String> firstLast = OptionalUtils.join(" ", List.of(firstName, lastName));
        Optional<String> positionAtCompany = OptionalUtils.join(" @ ", List.of(position, company));

        return switch (format) {
            case FIRST_LAST_POSITION_COMPANY -> {
                var parenthesisPositionAtCompany = positionAtCompany.map(pc -> String.format("(%s)", pc));
                yield OptionalUtils.join(" ", List.of(firstLast, parenthesisPositionAtCompany)).orElse(null);
            }
            case FIRST_LAST -> firstLast.orElse(null);
            case POSITION_COMPANY -> positionAtCompany.orElse(null);
            case FOR_SEARCH -> OptionalUtils.join(" ", List.of(firstName, lastName, position, company)).orElse(null);
        };
    }
}
