package com.pelvovik.model.template;

/** Kind of row in a template's replaceable list. */
public enum ReplaceType {
    TypeTitle, TypeScene, TypePip, TypeWord, TypeWater, TypeCover, TypeEnding
}
