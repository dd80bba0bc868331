/*
 * Turns one of three built-in texts into a written book stack: randomBook draws a row of BOOKS
 * with the caller's RandomSource and writes that row's title, author and pages into the stack's
 * tag, in the layout written books read. Nothing is cached, so each call returns a new stack.
 */
package com.norvania.flungus.lore;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Generates a written lore book picked at random from a fixed set. */
public final class Lore {
    private Lore() {}

    /**
     * Each row is title, author, then one string per page, so a row needs at least two entries;
     * the rows here hold seven, seven and five strings, giving five, five and three pages.
     */
    private static final String[][] BOOKS = {
        {"Diário de Campo", "Dra. Helena Ravel", "Dia 3. Estação Micológica 7, no pântano. Achamos um cogumelo que não consta em nenhum catálogo. Pálido, quase ósseo, cresce em grupos de cinco a sete. Os moradores o chamam de 'flungu'.",
         "Dia 9. Os grupos têm memória: voltam ao mesmo ponto depois de pisoteados. A temperatura do solo no centro está alta. Algo pulsa debaixo do micélio.",
         "Dia 14. É um coração. Bate 34 vezes por minuto. Quando me aproximo, acelera. O micélio inteiro é UM organismo, e ele sabe onde eu estou.",
         "Dia 21. Perdemos o Tomás. Os fios o seguraram pelos tornozelos. Não devia anotar isso assim, mas ele não saiu inteiro. O que saiu, saiu de pé. E foi crescendo dos pés para cima.",
         "Dia 22. Fogo funciona. Pó de cal funciona um pouco. Se o núcleo morre, a rede morre em horas. Mas há mais de um. Sempre há mais de um."},
        {"Relatório da Estação 7", "Equipe de Biologia",
         "ESTÁGIOS DA INFECÇÃO: Esporo, Micélio, Rede, Estolões, Brotação, Colônia, Frutificação, Mente-Colmeia, Apoteose e Cataclismo.",
         "A partir da Brotação o núcleo gera ninhos. Os brotos se formam do chão para cima: pés, pernas, tronco, cabeça. Nunca o contrário. Não interrompa a formação: o que nasce pela metade é pior.",
         "Na Mente-Colmeia surge o Olho. Não tem nervo óptico visível. Alimenta-se de atenção: quanto mais você olha, mais ele vê.",
         "Variantes: o Cordyceps das selvas é o mais cruel com hospedeiros. A Amanita das florestas escuras envenena o ar. O Fantasma dos pântanos brilha para atrair as presas.",
         "As raízes sobem paredes, troncos e tetos. Nenhuma superfície é segura."},
        {"Última Página", "Desconhecido",
         "Se você lê isto, a estação caiu. Não use ferro contra o núcleo: ele se recupera. Use fogo. Use a Sonda para achá-los e o Pó para conter as raízes.",
         "Nunca deixe o cogumelo se reproduzir perto de água parada. Cinco cogumelos viram um núcleo. Um núcleo vira uma floresta de mortos.",
         "Se ouvir uma batida lenta debaixo dos pés, corra."}
    };

    public static ItemStack randomBook(RandomSource r) {
        // The draw is bounded by BOOKS.length, so adding or removing a row needs no other edit;
        // with three rows each book has a one in three chance.
        String[] entry = BOOKS[r.m_188503_(BOOKS.length)];
        ItemStack stack = new ItemStack(Items.f_42615_);
        // The puts below go into this tag, which belongs to the returned stack.
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("title", entry[0]);
        tag.m_128359_("author", entry[1]);
        ListTag pages = new ListTag();
        // Starts at 2 to skip the title and author slots.
        for (int i = 2; i < entry.length; i++) {
            // Each page is stored as a JSON text component string built from a literal, so the
            // text shows exactly as written, with no translation lookup.
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(entry[i]))));
        }
        tag.m_128365_("pages", pages);
        // Marks the pages as already resolved, so they are shown as stored.
        tag.m_128379_("resolved", true);
        return stack;
    }
}
