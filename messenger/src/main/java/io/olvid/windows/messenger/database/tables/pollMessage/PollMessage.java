/*
 * Entity for poll_message_table holding a poll's question, answer type, multiple-choice flag,
 * optional expiration and its list of choices. Instances come from the generated base (by id),
 * from explicit fields, or from a received JsonPoll via of(), which also builds each
 * PollMessageChoice pointing back to the new poll. toFallbackText turns the poll into a plain text
 * block with emphasis markers, using localized strings for the fixed phrases.
 */
package io.olvid.windows.messenger.database.tables.pollMessage;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.datatypes.json.JsonPoll;
import io.olvid.windows.messenger.database.tables.gen.pollMessage.PollMessageGenerated;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.misc.DateUtils;

import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Optional;

@DatabaseTable(tableName = "poll_message_table")
public class PollMessage extends PollMessageGenerated<PollMessage> {

    /**
     * Plain field with no column annotation; the no-arg and id constructors leave it null, and
     * toFallbackText dereferences it.
     */
    public List<PollMessageChoice> choices;

    public PollMessage() {
        super();
    }

    public PollMessage(Long id) {
        super(id);
    }

    public PollMessage(String answerType, String question, boolean multipleChoice, Long expiration, List<PollMessageChoice> choices) {
        this.answerType = answerType;
        this.question = question;
        this.multipleChoice = multipleChoice;
        this.expiration = expiration;
        this.choices = choices;
    }

    public static Optional<PollMessage> of(JsonPoll jsonPoll) {
        if (jsonPoll == null) return Optional.empty();
        var pollMessage = new PollMessage();

        pollMessage.answerType = jsonPoll.answerType;
        pollMessage.question = jsonPoll.question;
        pollMessage.multipleChoice = jsonPoll.multipleChoice;
        pollMessage.expiration = jsonPoll.expiration;
        // Each candidate maps through PollMessageChoice.of with this poll as parent. A null
        // candidate makes of() return empty, so get() throws there. A null candidates list fails
        // here too, and toList gives an unmodifiable list.
        pollMessage.choices = jsonPoll.candidates.stream().map(o -> PollMessageChoice.of(o, pollMessage).get()).toList();

        return Optional.of(pollMessage);
    }

    public String toFallbackText() {
        StringBuilder sb = new StringBuilder();

        sb.append("\uD83D\uDCCA ").append("**").append(safeTrim(question)).append("**").append('\n');

        for (int i = 0; i < choices.size(); i++) {
            PollMessageChoice choice = choices.get(i);

            // A nil choice prints the localized none-of-the-above text instead of its label.
            if (choice.isNilChoice()) {
                sb.append(i + 1).append(". ").append(ViewControllerHelper.getString("poll_modal_none_of_above_text")).append('\n');

            } else {
                String text = choice.getLabel();

                if (text != null && !text.isBlank()) {
                    sb.append(i + 1).append(". ").append(text.trim()).append('\n');
                }
            }
        }

        if (multipleChoice) {
            sb.append("✅ ").append("*").append(ViewControllerHelper.getString("poll_choose_multiple_answers")).append("*").append('\n');
        }

        if (expiration != null) {
            // Expiration goes through DateUtils.of and is formatted as day name, day, short month
            // and hour:minute; the names follow the default locale.
            sb.append("⏱️ ").append("*").append(DateUtils.of(expiration).format(DateTimeFormatter.ofPattern("EEEE d MMM • HH:mm"))).append("*").append('\n');
        }

        return sb.toString();
    }

    /**
     * Maps a null question to an empty string so the header line is still written.
     */
    private static String safeTrim(String s) {
        return (s == null) ? "" : s.trim();
    }

    @Override
    protected Class<PollMessage> getClazz() {
        return PollMessage.class;
    }
}
