/*
 * Stand-in for the engine library's identity details (names, position, company and keycloak-signed
 * details), a Jackson bean compared by value, with the display-name formatting the app uses:
 * %f, %l, %p and %c in a format stand for first name, last name, position and company.
 */
package io.olvid.engine.engine.types;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonIdentityDetails {
    private String firstName;
    private String lastName;
    private String company;
    private String position;
    private String signedUserDetails;

    public JsonIdentityDetails() {
    }

    public JsonIdentityDetails(String firstName, String lastName, String company, String position) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.company = company;
        this.position = position;
    }

    @JsonProperty("first_name")
    public String getFirstName() {
        return firstName;
    }

    @JsonProperty("first_name")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @JsonProperty("last_name")
    public String getLastName() {
        return lastName;
    }

    @JsonProperty("last_name")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @JsonProperty("company")
    public String getCompany() {
        return company;
    }

    @JsonProperty("company")
    public void setCompany(String company) {
        this.company = company;
    }

    @JsonProperty("position")
    public String getPosition() {
        return position;
    }

    @JsonProperty("position")
    public void setPosition(String position) {
        this.position = position;
    }

    /** The signed JWT an identity server issued for these details, or null. */
    @JsonProperty("signed_user_details")
    public String getSignedUserDetails() {
        return signedUserDetails;
    }

    @JsonProperty("signed_user_details")
    public void setSignedUserDetails(String signedUserDetails) {
        this.signedUserDetails = signedUserDetails;
    }

    /** True when no name, position or company holds any non-blank text. */
    @JsonIgnore
    public boolean isEmpty() {
        return isBlank(firstName) && isBlank(lastName) && isBlank(company) && isBlank(position);
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    /** The non-blank names separated by a space ("" if none); the last name optionally first and/or upper-cased. */
    public static String joinNames(String firstName, String lastName, boolean lastNameFirst, boolean uppercaseLastName) {
        String first = isBlank(firstName) ? "" : firstName.trim();
        String last = isBlank(lastName) ? "" : lastName.trim();
        if (uppercaseLastName) {
            last = last.toUpperCase(Locale.ROOT);
        }
        String joined = lastNameFirst ? last + " " + first : first + " " + last;
        return joined.trim();
    }

    /** Fills %f and %l only, dropping what the format says about position and company. */
    public String formatFirstAndLastName(String format, boolean uppercaseLastName) {
        return fill(format, firstName, uppercaseLastName ? upper(lastName) : lastName, null, null);
    }

    /** Fills every placeholder; separators and brackets around missing parts are dropped. */
    public String formatDisplayName(String format, boolean uppercaseLastName) {
        return fill(format, firstName, uppercaseLastName ? upper(lastName) : lastName, position, company);
    }

    /** Only the position and company part of the format, without brackets; null when both are missing. */
    public String formatPositionAndCompany(String format) {
        String text = fill(format, null, null, position, company);
        while (text.length() >= 2 && text.charAt(0) == '(' && text.charAt(text.length() - 1) == ')') {
            text = text.substring(1, text.length() - 1).trim();
        }
        return text.isEmpty() ? null : text;
    }

    private static String upper(String s) {
        return s == null ? null : s.toUpperCase(Locale.ROOT);
    }

    private static String fill(String format, String first, String last, String position, String company) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == '%' && i + 1 < format.length()) {
                String value = switch (format.charAt(i + 1)) {
                    case 'f' -> first;
                    case 'l' -> last;
                    case 'p' -> position;
                    case 'c' -> company;
                    case '%' -> "%";
                    default -> null;
                };
                sb.append(isBlank(value) ? "" : value.trim());
                i++;
            } else {
                sb.append(c);
            }
        }
        String text = sb.toString();
        String previous;
        do {
            previous = text;
            text = text.replaceAll("\\(\\s*\\)|\\[\\s*]", "")          // empty brackets
                    .replaceAll("([(\\[])\\s*[@,\\-]\\s*", "$1")        // separator right after an opening bracket
                    .replaceAll("\\s*[@,\\-]\\s*([)\\]])", "$1")        // separator right before a closing bracket
                    .replaceAll("^\\s*[@,\\-]\\s*|\\s*[@,\\-]\\s*$", "") // separator at either end
                    .replaceAll("\\s+", " ")
                    .trim();
        } while (!text.equals(previous));
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonIdentityDetails other
                && Objects.equals(firstName, other.firstName) && Objects.equals(lastName, other.lastName)
                && Objects.equals(company, other.company) && Objects.equals(position, other.position)
                && Objects.equals(signedUserDetails, other.signedUserDetails);
    }

    @Override
    public int hashCode() {
        return Objects.hash(firstName, lastName, company, position, signedUserDetails);
    }
}
