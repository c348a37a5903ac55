/*
 * Turns the raw arguments into an OlvidArgs through picocli. A link can come from --link or from
 * the first positional argument, and --link wins when both are present. Parse errors and help
 * requests give an empty result, which Launcher treats as a plain start.
 */
package io.olvid.windows.messenger.start_up;

import picocli.CommandLine;
import picocli.CommandLine.Command;
import picocli.CommandLine.Option;
import picocli.CommandLine.ParameterException;
import picocli.CommandLine.Parameters;
import picocli.CommandLine.UnmatchedArgumentException;

public class PicocliArgsParser {

    @Command(name = "olvid", mixinStandardHelpOptions = true)
    private static class OlvidCommand {
        @Option(names = "--background", description = "Start Olvid minimized in the system tray without showing the main window")
        boolean background;

        @Option(names = "--link", description = "URI to process on startup (configuration, keycloak redirect, share, etc.)",
                paramLabel = "<URI>")
        String link;

        @Parameters(index = "0", arity = "0..1", hidden = true)
        String positionalUri;
    }

    public static OlvidArgs parse(String[] args) {
        OlvidCommand cmd = new OlvidCommand();
        // With unmatched arguments allowed, unknown tokens are kept rather than rejected, so stray
        // arguments do not stop startup.
        CommandLine cli = new CommandLine(cmd).setUnmatchedArgumentsAllowed(true);
        try {
            cli.parseArgs(args);
        } catch (UnmatchedArgumentException e) {
            System.err.println("Argument parsing failed: " + e.getMessage());
        } catch (ParameterException e) {
            System.err.println("Argument parsing failed: " + e.getMessage());
            cli.usage(System.err);
            // Invalid options print the usage text and return an empty result instead of a partly
            // filled one.
            return OlvidArgs.empty();
        }

        // The help options come from mixinStandardHelpOptions; after printing usage, the caller
        // still starts as if no arguments were given.
        if (cli.isUsageHelpRequested()) {
            cli.usage(System.out);
            return OlvidArgs.empty();
        }

        // For example, "--link a b" yields link "a", while "b" on its own yields Link("b", false).
        String link = cmd.link != null ? cmd.link : cmd.positionalUri;
        if (link != null) {
            return new OlvidArgs.Link(link, cmd.background);
        }
        return cmd.background ? new OlvidArgs.Background() : new OlvidArgs.Empty();
    }
}
