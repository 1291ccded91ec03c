/*
 * Maps each gateway environment to a fixed int code, 0 for ONLINE through 2 for TEST.
 */
package mtopsdk.mtop.domain;

/**
 * The gateway environments.
 */
public enum EnvModeEnum {
    ONLINE(0), PREPARE(1), TEST(2);

    private final int envMode;

    EnvModeEnum(int envMode) {
        this.envMode = envMode;
    }

    public int getEnvMode() {
        return envMode;
    }
}
