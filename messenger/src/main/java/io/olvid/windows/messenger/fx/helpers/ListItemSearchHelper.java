/*
 * Filters list items by search patterns: each predicate collects an item's searchable texts, and
 * checkIfPatternsFound requires every pattern to be found in at least one of them.
 */
package io.olvid.windows.messenger.fx.helpers;

import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.fx.contacts.keycloak.KeycloakUserDetailsListItemData;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.DiscussionInfo;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ListItemSearchHelper {


    public static boolean contactSearchPredicate(ContactInfo contactInfo, List<Pattern> filterPatterns) {
        return checkIfPatternsFound(Stream.of(Optional.of(contactInfo.getFullSearchDisplayName())), filterPatterns);
    }

    public static boolean groupSearchPredicate(Group group, List<Pattern> filterPatterns) {
        // Name, description and member names all count; each pattern may match any one of them.
        return checkIfPatternsFound(Stream.of(
                group.getCustomNameOrName(),
                group.getDescription(),
                group.getGroupMembersNames()
        ), filterPatterns);
    }

    public static boolean discussionSearchPredicate(DiscussionInfo discussion, List<Pattern> filterPatterns) {
        return checkIfPatternsFound(Stream.of(discussion.title()), filterPatterns);
    }

    public static boolean keycloakDirectorySearchPredicate(KeycloakUserDetailsListItemData currentKeycloakDetails, List<Pattern> filterPatterns) {
        // The directory name may be null; ofNullable turns it into an absent value that is
        // dropped.
        return checkIfPatternsFound(Stream.of(Optional.ofNullable(currentKeycloakDetails.fullSearchDisplayName)), filterPatterns);
    }

    /**
     * Absent and empty texts are dropped, the rest lowercased and passed through
     * StringUtils.unAccent. Patterns "ali" and "bob" pass for group name "Alice" with member names
     * containing "Bob". An empty pattern list matches every item.
     */
    private static boolean checkIfPatternsFound(Stream<Optional<String>> searchOptional, List<Pattern> filterPatterns) {
        final Set<String> stringSearch = searchOptional
                .flatMap(Optional::stream)
                .filter(it -> !it.isEmpty())
                .map(String::toLowerCase)
                .map(StringUtils::unAccent)
                .collect(Collectors.toSet());

        return filterPatterns.stream().allMatch( pattern -> stringSearch.stream().anyMatch(
                searchString -> pattern.matcher(searchString).find()));
    }
}
