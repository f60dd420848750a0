package unnamed;

public record PrefKey(String name) {
}
