package com.lannovo.bean.template;

/** Kind of a replaceable template slot (the ordinal is parcelled). */
public enum ReplaceType {
    TypeScene, TypePip, TypeWater, TypeWord, TypeTitle, TypeEnding, TypeCover
}
