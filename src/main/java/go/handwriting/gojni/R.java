package go.handwriting.gojni;

public final class R {
    private R() {
    }
}
