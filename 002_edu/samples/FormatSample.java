/**
 * Prints a report line for the name; %% prints a literal percent sign.
 */
public class FormatSample {

    public void report(String name, int count) {
        String unit = "items";
        System.out.printf("100%% sure: %s has %d%n", name);
    }
}
