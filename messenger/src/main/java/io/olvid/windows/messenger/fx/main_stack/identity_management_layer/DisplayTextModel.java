/*
 * An immutable bundle of the texts for one screen: a title, help prompt, sub text and hyperlink,
 * each with optional parameters, plus the hyperlink target. The two factories leave the title,
 * help-prompt and hyperlink parameters empty. They differ only in whether the sub text gets an
 * observable parameter array.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer;

import java.util.Optional;

import javafx.beans.property.ObjectProperty;

public record DisplayTextModel(String title,
                               Optional<String[]> titleParam,
                               String helpPrompt,
                               Optional<String[]> helpPromptParam,
                               String subText,
                               ObjectProperty<Object[]> subTextParam,
                               String hyperlinkText,
                               Optional<String[]> hyperLinkTextParam,
                               String hyperlinkUrl) {

    /**
     * Passes null, not an empty value, for subTextParam, so anything reading that component must
     * handle null, unlike the Optional components.
     */
    public static DisplayTextModel ofOnlyIds(String title,
                                             String helpPrompt,
                                             String subText,
                                             String hyperLinkText,
                                             String hyperLinkUrl) {
        return new DisplayTextModel(title, Optional.empty(), helpPrompt, Optional.empty(), subText, null,
                hyperLinkText, Optional.empty(), hyperLinkUrl);
    }

    /**
     * The sub-text parameters are an ObjectProperty, so the arguments can change after the model
     * is built; the property is stored as given.
     */
    public static DisplayTextModel withSubTextParams(String title,
                                                     String helpPrompt,
                                                     String subText,
                                                     ObjectProperty<Object[]> subTextParams,
                                                     String hyperLinkText,
                                                     String hyperLinkUrl) {
        return new DisplayTextModel(title, Optional.empty(), helpPrompt, Optional.empty(), subText, subTextParams,
                hyperLinkText, Optional.empty(), hyperLinkUrl);
    }
}
