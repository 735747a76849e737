package br.com.jalvalor.sdk.app.util.param;

import br.com.jalvalor.sdk.app.util.exception.InvalidParameterException;

import java.util.Map;

/**
 * Parâmetro booleano que indica se deve ser usado o hash do conteúdo; falso quando ausente.
 *
 */
public class ParamDigestContent extends Param<Boolean> {

    public ParamDigestContent() {
        super();
        super.parameterName = "digestContent";
    }

    @Override
    public void processParameter(Map<String, String> params) throws InvalidParameterException {
        Boolean tmp = super.processBooleanParameter(params);
        super.value = tmp != null ? tmp : new Boolean(false);
    }

}
