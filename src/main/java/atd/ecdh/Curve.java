/*
 * Maps each supported curve to its JWK name and its standard name, and turns the standard name
 * into JCA EC domain parameters for key parsing and generation.
 */
package atd.ecdh;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;

import app.error.ErrorCode;

/**
 * The elliptic curves of EC keys, by their JWK name and their standard name.
 */
public enum Curve {
    P256("P-256", "secp256r1");

    private final String name;
    private final String standardName;

    Curve(String name, String standardName) {
        this.name = name;
        this.standardName = standardName;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds new parameters on every call; if the provider rejects the name, this throws the
     * unchecked CRYPTO_FAILURE exception instead of a checked one.
     */
    public ECParameterSpec getParameters() {
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec(standardName));
            return parameters.getParameterSpec(ECParameterSpec.class);
        } catch (GeneralSecurityException e) {
            throw ErrorCode.CRYPTO_FAILURE.toException(e);
        }
    }
}
